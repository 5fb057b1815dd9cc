package com.ralribex.restoran.stampa;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.nebula.paperclips.core.PaperClips;
import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.nebula.paperclips.core.PrintJob;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Display;

/** The PDFs the page printer (cups-pdf) writes to ~/PDF, and a Print's text through GTK's print-to-file. */
public class PdfQueue {

    /** The PDFs of the job (its name with spaces as _) written since the given time, by job number; waits up to 20 s for count complete ones. */
    public static List<File> pdfs(String job, long since, int count) throws Exception {
        File dir = new File(System.getProperty("user.home"), "PDF");
        String prefix = job.replace(' ', '_');
        List<File> l = List.of();
        for (int i = 0; i < 200 && (l.size() < count || l.stream().anyMatch(f -> pages(f) == 0)); i++) {
            Thread.sleep(100);
            l = Arrays.stream(dir.listFiles((d, n) -> n.startsWith(prefix) && n.endsWith(".pdf")))
                    .filter(f -> f.lastModified() >= since - 1000)
                    .sorted(Comparator.comparingInt(f -> Integer.parseInt(f.getName().replaceAll(".*job_(\\d+)\\.pdf", "$1"))))
                    .collect(Collectors.toList());
        }
        return l;
    }

    /** Page count by pdfinfo; 0 while the file is incomplete. */
    public static int pages(File pdf) {
        String info = run("pdfinfo", pdf.getPath());
        return info.matches("(?s).*Pages:\\s+\\d+.*") ? Integer.parseInt(info.replaceAll("(?s).*Pages:\\s+(\\d+).*", "$1")) : 0;
    }

    /** The text of the Print as GTK's file printer renders it (pdftotext -layout). */
    public static String text(Display display, Print print, File pdf) throws Exception {
        PrinterData pd = Arrays.stream(Printer.getPrinterList()).filter(p -> p.driver.equals("GtkPrintBackendFile")).findFirst().get();
        pd.printToFile = true;
        pd.fileName = pdf.getPath();
        PaperClips.print(new PrintJob("test", print), pd);
        for (int i = 0; i < 500 && pages(pdf) == 0; i++) {
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
        return run("pdftotext", "-layout", pdf.getPath(), "-");
    }

    private static String run(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            return new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
