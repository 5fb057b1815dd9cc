/*
 * Builds restaurant model objects (articles, receipts with their items and postings, guest groups
 * and guests), each builder wrapping one model instance that is created with the builder. Setters
 * forward values straight to that instance, and build() returns the same live object rather than a
 * copy, so calls made after build() still change it. The receipt and group builders create their
 * child lists on the first add and set each child's link back to the parent, so both sides agree.
 * StalniGostBuilder.grupa only appends to a group's member list that already exists, so a group's
 * list must be non-null before a guest is attached from the guest side.
 */
import com.ralribex.fiscal.fp550.PoreskaGrupa;
import com.ralribex.restoran.model.Artikal;
import com.ralribex.restoran.model.Atribut;
import com.ralribex.restoran.model.GrupaOA;
import com.ralribex.restoran.model.Knjizenje;
import com.ralribex.restoran.model.Odeljenje;
import com.ralribex.restoran.model.PodgrupaArtikala;
import com.ralribex.restoran.model.Prijemnica;
import com.ralribex.restoran.model.PrijemnicaStavka;
import com.ralribex.restoran.model.StalniGost;
import com.ralribex.restoran.model.StalniGostiGrupa;
import com.ralribex.restoran.model.TipArtikla;
import com.ralribex.restoran.model.TipPrijemnice;
import com.ralribex.restoran.model.Trebovanje;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class TestDataBuilder {

    /**
     * Uses the implicit public constructor, and its setters return void, so calls cannot be
     * chained as they are in the other builders. Each call simply forwards to the matching setter
     * on the held Artikal.
     */
    public static class ArtikalBuilder
    {
        /**
         * Created together with the builder and never replaced, so one builder only ever yields
         * one Artikal.
         */
        private Artikal result = new Artikal();

        /**
         * Returns the held instance itself, so calling build() twice gives the same object, and
         * any setter called afterwards changes an object the caller may already be using.
         */
        public Artikal build()
        {
            return result;
        }
        public void setPodgrupa(PodgrupaArtikala podgrupa)
        {
            this.result.setPodgrupa(podgrupa);
        }
        public void setName(String name)
        {
            this.result.setName(name);
        }
        public void setTip(TipArtikla tip)
        {
            this.result.setTip(tip);
        }
        public void setBarCode(String barCode)
        {
            this.result.setBarCode(barCode);
        }
        public void setJkl(String jkl)
        {
            this.result.setJkl(jkl);
        }
        public void setJedinicaMere(String jedinicaMere)
        {
            this.result.setJedinicaMere(jedinicaMere);
        }
        public void setPoreskaGrupa(PoreskaGrupa poreskaGrupa)
        {
            this.result.setPoreskaGrupa(poreskaGrupa);
        }
        public void setMinLager(Double minLager)
        {
            this.result.setMinLager(minLager);
        }
        public void setMera(Double mera)
        {
            this.result.setMera(mera);
        }
        public void setTrenutnaNV(Double trenutnaNV)
        {
            this.result.setTrenutnaNV(trenutnaNV);
        }
        public void setSkrNaziv(String skrNaziv)
        {
            this.result.setSkrNaziv(skrNaziv);
        }
        public void setSlika(String slika)
        {
            this.result.setSlika(slika);
        }
        public void setCena(Double cena)
        {
            this.result.setCena(cena);
        }
        public void setNijeDeoSlozenog(Boolean nijeDeoSlozenog)
        {
            this.result.setNijeDeoSlozenog(nijeDeoSlozenog);
        }
        public void setOdeljenjeNormativ(Odeljenje odeljenjeNormativ)
        {
            this.result.setOdeljenjeNormativ(odeljenjeNormativ);
        }
        /**
         * The list is handed to the article as passed, so this builder adds no elements and makes
         * no checks of its own.
         */
        public void setOdeljenja(List<Odeljenje> odeljenja)
        {
            this.result.setOdeljenja(odeljenja);
        }
        public void setJelo(Boolean jelo)
        {
            this.result.setJelo(jelo);
        }
        public void setPice(Boolean pice)
        {
            this.result.setPice(pice);
        }
        public void setBlokiran(Boolean blokiran)
        {
            this.result.setBlokiran(blokiran);
        }
        public void setPrioritet(Integer prioritet)
        {
            this.result.setPrioritet(prioritet);
        }
        public void setDozvoljenPopust(Boolean dozvoljenPopust)
        {
            this.result.setDozvoljenPopust(dozvoljenPopust);
        }
        public void setSifra(String sifra)
        {
            this.result.setSifra(sifra);
        }
        public void setOpisniAtributi(List<Atribut> opisniAtributi)
        {
            this.result.setOpisniAtributi(opisniAtributi);
        }
        public void setGrupeOA(List<GrupaOA> grupeOA)
        {
            this.result.setGrupeOA(grupeOA);
        }
    }

    /**
     * The constructor is private, so create() is the only way in; every setter returns this, so
     * calls can be chained, for example create().setArtikal(a).setKolicina(2.0).build().
     */
    public static class PrijemnicaStavkaBuilder {
        private final PrijemnicaStavka result;

        private PrijemnicaStavkaBuilder() {
            this.result = new PrijemnicaStavka();
        }

        public static PrijemnicaStavkaBuilder create() {
            return new PrijemnicaStavkaBuilder();
        }
        /**
         * Hands back the same PrijemnicaStavka on every call, not a fresh one.
         */
        public PrijemnicaStavka build() {
            return result;
        }

        public PrijemnicaStavkaBuilder setArtikal(Artikal artikal) {
            result.setArtikal(artikal);
            return this;
        }

        /**
         * Quantity, value and the PDV figures are stored independently, so nothing here derives
         * vrednostSPDV from vrednost and pdvStopa; callers must keep them consistent themselves.
         */
        public PrijemnicaStavkaBuilder setKolicina(Double kolicina) {
            result.setKolicina(kolicina);
            return this;
        }

        public PrijemnicaStavkaBuilder setVrednost(Double vrednost) {
            result.setVrednost(vrednost);
            return this;
        }

        public PrijemnicaStavkaBuilder setKomad(Double komad) {
            result.setKomad(komad);
            return this;
        }

        public PrijemnicaStavkaBuilder setPdvStopa(Double pdvStopa) {
            result.setPdvStopa(pdvStopa);
            return this;
        }

        public PrijemnicaStavkaBuilder setRedniBroj(Integer redniBroj) {
            result.setRedniBroj(redniBroj);
            return this;
        }

        public PrijemnicaStavkaBuilder setKomadSPDV(Double komadSPDV) {
            result.setKomadSPDV(komadSPDV);
            return this;
        }

        public PrijemnicaStavkaBuilder setVrednostSPDV(Double vrednostSPDV) {
            result.setVrednostSPDV(vrednostSPDV);
            return this;
        }

        /**
         * Sets only the item's side of the link and does not add the item to the receipt's stavke
         * list; PrijemnicaBuilder.addStavka sets both sides.
         */
        public PrijemnicaStavkaBuilder setPrijemnica(Prijemnica prijemnica) {
            result.setPrijemnica(prijemnica);
            return this;
        }
    }

    /**
     * Chained builder for Prijemnica that also owns the two child collections, stavke and
     * knjizenja, and wires each added child back to this receipt.
     */
    public static class PrijemnicaBuilder {
        private final Prijemnica result;

        private PrijemnicaBuilder() {
            this.result = new Prijemnica();
        }
        public static PrijemnicaBuilder create() {
            return new PrijemnicaBuilder();
        }
        public Prijemnica build() {
            return result;
        }

        public PrijemnicaBuilder setBrPrijemnice(String brPrijemnice) {
            result.setBrPrijemnice(brPrijemnice);
            return this;
        }

        public PrijemnicaBuilder setDobavljac(StalniGost dobavljac) {
            result.setDobavljac(dobavljac);
            return this;
        }

        public PrijemnicaBuilder setDatumUnosa(Date datumUnosa) {
            result.setDatumUnosa(datumUnosa);
            return this;
        }

        public PrijemnicaBuilder setDatumPrijemnice(Date datumPrijemnice) {
            result.setDatumPrijemnice(datumPrijemnice);
            return this;
        }

        public PrijemnicaBuilder setUname(String uname) {
            result.setUname(uname);
            return this;
        }

        /**
         * Appends to the receipt's item list and points the item at this receipt, so after two
         * calls the list holds both items and each item's getPrijemnica() returns this receipt.
         * The same item added twice appears twice.
         */
        public PrijemnicaBuilder addStavka(PrijemnicaStavka stavka) {
            // The list is created on the first add only, so a receipt with no items keeps whatever
            // stavke value the model started with.
            if (result.getStavke() == null) {
                result.setStavke(new LinkedList<>());
            }
            // A null item is still appended as a null entry; the guard only skips setting the back
            // link, which would otherwise throw.
            if (stavka != null) {
                stavka.setPrijemnica(result);
            }
            result.getStavke().add(stavka);
            return this;
        }

        public PrijemnicaBuilder setOpis(String opis) {
            result.setOpis(opis);
            return this;
        }

        /**
         * Stored exactly as given; it is not summed from the added items, so it can disagree with
         * them.
         */
        public PrijemnicaBuilder setTotal(Double total) {
            result.setTotal(total);
            return this;
        }

        public PrijemnicaBuilder setCrno(Boolean crno) {
            result.setCrno(crno);
            return this;
        }

        public PrijemnicaBuilder setTip(TipPrijemnice tip) {
            result.setTip(tip);
            return this;
        }

        public PrijemnicaBuilder setTrebovanje(Trebovanje trebovanje) {
            result.setTrebovanje(trebovanje);
            return this;
        }

        /**
         * Works like addStavka: the list is made on the first call, a null posting is appended
         * without being touched, and duplicates are kept.
         */
        public PrijemnicaBuilder addKnjizenje(Knjizenje knjizenje) {
            if (result.getKnjizenja() == null) {
                result.setKnjizenja(new LinkedList<>());
            }
            if (knjizenje != null) {
                // the posting is tied to this receipt only
                knjizenje.setPrijemnica(result);
                // Clearing racun, trebovanje and trosak discards any link that was set on this
                // posting before it was added, so a posting previously attached elsewhere loses
                // that link once it is added here.
                knjizenje.setRacun(null);
                knjizenje.setTrebovanje(null);
                knjizenje.setTrosak(null);
            }
            result.getKnjizenja().add(knjizenje);
            return this;
        }
    }

    /**
     * Unlike the other chained builders, its setters return void, and the name setter is called
     * naziv without a set prefix.
     */
    public static class StalniGostiGrupaBuilder {
        private final StalniGostiGrupa result;

        private StalniGostiGrupaBuilder() {
            this.result = new StalniGostiGrupa();
        }
        public static StalniGostiGrupaBuilder create() {
            return new StalniGostiGrupaBuilder();
        }
        public StalniGostiGrupa build() {
            return result;
        }

        public void naziv(String naziv) {
            result.setNaziv(naziv);
        }

        public void setPreduzece(Boolean preduzece) {
            result.setPreduzece(preduzece);
        }

        /**
         * Creates the member list on the first add, then sets the guest's grupa directly through
         * the model setter. It does not go through StalniGostBuilder.grupa, so the guest is
         * appended exactly once per call here, and adding the same guest twice lists it twice.
         */
        public void addStalniGost(StalniGost stalniGost) {
            if (result.getStalniGosti() == null) {
                result.setStalniGosti(new LinkedList<>());
            }

            // A null guest is appended as a null entry; only the setGrupa call is skipped.
            if (stalniGost != null) {
                stalniGost.setGrupa(result);
            }

            result.getStalniGosti().add(stalniGost);
        }
    }

    /**
     * Chained builder for StalniGost; create() is the only entry point and every setter returns
     * this.
     */
    public static class StalniGostBuilder {

        private final StalniGost result;

        /**
         * Sets blokiran to false up front, so a guest built without calling blokiran(...) starts
         * unblocked rather than having no value.
         */
        private StalniGostBuilder() {
            this.result = new StalniGost();
            result.setBlokiran(false);
        }

        public static StalniGostBuilder create() {
            return new StalniGostBuilder();
        }

        public StalniGost build() {
            return result;
        }

        public StalniGostBuilder blokiran(boolean blokiran) {
            result.setBlokiran(blokiran);
            return this;
        }

        public StalniGostBuilder sifra(String sifra) {
            result.setSifra(sifra);
            return this;
        }

        public StalniGostBuilder naziv(String naziv) {
            result.setNaziv(naziv);
            return this;
        }

        public StalniGostBuilder skrNaziv(String skrNaziv) {
            result.setSkrNaziv(skrNaziv);
            return this;
        }

        public StalniGostBuilder liceZaKontakt(String liceZaKontakt) {
            result.setLiceZaKontakt(liceZaKontakt);
            return this;
        }

        /**
         * Forwards to the model's setAdersa, spelled that way on StalniGost.
         */
        public StalniGostBuilder adresa(String adresa) {
            result.setAdersa(adresa);
            return this;
        }

        public StalniGostBuilder pib(String pib) {
            result.setPib(pib);
            return this;
        }

        public StalniGostBuilder mesto(String mesto) {
            result.setMesto(mesto);
            return this;
        }

        public StalniGostBuilder telefon(String telefon) {
            result.setTelefon(telefon);
            return this;
        }

        public StalniGostBuilder fax(String fax) {
            result.setFax(fax);
            return this;
        }

        public StalniGostBuilder mob(String mob) {
            result.setMob(mob);
            return this;
        }

        public StalniGostBuilder email(String email) {
            result.setEmail(email);
            return this;
        }

        public StalniGostBuilder web(String web) {
            result.setWeb(web);
            return this;
        }

        public StalniGostBuilder maticniBroj(String maticniBroj) {
            result.setMaticniBroj(maticniBroj);
            return this;
        }

        public StalniGostBuilder sifraDelatnosti(String sifraDelatnosti) {
            result.setSifraDelatnosti(sifraDelatnosti);
            return this;
        }

        public StalniGostBuilder tekuciRacun1(String tekuciRacun1) {
            result.setTekuciRacun1(tekuciRacun1);
            return this;
        }

        public StalniGostBuilder tekuciRacun2(String tekuciRacun2) {
            result.setTekuciRacun2(tekuciRacun2);
            return this;
        }

        public StalniGostBuilder tekuciRacun3(String tekuciRacun3) {
            result.setTekuciRacun3(tekuciRacun3);
            return this;
        }

        public StalniGostBuilder banka1(String banka1) {
            result.setBanka1(banka1);
            return this;
        }

        public StalniGostBuilder banka2(String banka2) {
            result.setBanka2(banka2);
            return this;
        }

        public StalniGostBuilder banka3(String banka3) {
            result.setBanka3(banka3);
            return this;
        }

        public StalniGostBuilder pretplata(Double pretplata) {
            result.setPretplata(pretplata);
            return this;
        }

        public StalniGostBuilder popust(Double popust) {
            result.setPopust(popust);
            return this;
        }

        public StalniGostBuilder napomena(String napomena) {
            result.setNapomena(napomena);
            return this;
        }

        public StalniGostBuilder valutaPlacanja(Integer valutaPlacanja) {
            result.setValutaPlacanja(valutaPlacanja);
            return this;
        }

        public StalniGostBuilder brlk(String brlk) {
            result.setBrlk(brlk);
            return this;
        }

        public StalniGostBuilder jmbg(String jmbg) {
            result.setJmbg(jmbg);
            return this;
        }

        public StalniGostBuilder poreskiObveznik(Boolean poreskiObveznik) {
            result.setPoreskiObveznik(poreskiObveznik);
            return this;
        }

        public StalniGostBuilder regBrUSudu(String regBrUSudu) {
            result.setRegBrUSudu(regBrUSudu);
            return this;
        }

        public StalniGostBuilder dobavljac(Boolean dobavljac) {
            result.setDobavljac(dobavljac);
            return this;
        }

        public StalniGostBuilder stampaPregleda(Boolean stampaPregleda) {
            result.setStampaPregleda(stampaPregleda);
            return this;
        }

        public StalniGostBuilder brojKopijaPregleda(Integer brojKopijaPregleda) {
            result.setBrojKopijaPregleda(brojKopijaPregleda);
            return this;
        }

        public StalniGostBuilder nacinPlacanja(String nacinPlacanja) {
            result.setNacinPlacanja(nacinPlacanja);
            return this;
        }

        public StalniGostBuilder oznakaSobe(String oznakaSobe) {
            result.setOznakaSobe(oznakaSobe);
            return this;
        }

        /**
         * Always overwrites the guest's group, including with null, but never removes the guest
         * from a previous group's member list. If the new group's list is still null nothing is
         * appended, so call the group's addStalniGost first, or make sure the list exists, when
         * both sides must match. The contains check relies on StalniGost equality.
         */
        public StalniGostBuilder grupa(StalniGostiGrupa grupa) {
            result.setGrupa(grupa);

            // keep the group's member list in sync without duplicates
            if (grupa != null && grupa.getStalniGosti() != null && !grupa.getStalniGosti().contains(result)) {
                grupa.getStalniGosti().add(result);
            }

            return this;
        }

        /**
         * Returns a new guest on every call with only the address, place and name set, plus the
         * blokiran false default from the constructor; every other field is left at the model's
         * default.
         */
        public static StalniGost sampleKalkulacijaBA() {
            return create()
                    .adresa("GLAVNA ULICA BB")
                    .mesto("PRIMEROVO")
                    .naziv("PRIMER D.O.O. PRIMEROVO")
                    .build();
        }
    }
}
