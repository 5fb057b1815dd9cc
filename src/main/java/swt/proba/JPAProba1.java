/*
 * Runs the named query Setting.selectSettingByName once, binding the parameter called "n" to the
 * name of Option.FIRMA_SPREMACICE, and prints the single Setting it returns.
 */
package swt.proba;

import com.ralribex.restoran.jpa.JPAUtil;
import com.ralribex.restoran.model.Option;
import com.ralribex.restoran.model.Setting;

import javax.persistence.EntityManager;
import javax.persistence.Parameter;
import javax.persistence.TypedQuery;

public class JPAProba1 {

    public static void main(String... args) {
        
        EntityManager em = JPAUtil.getRestEm() ;
        TypedQuery<Setting> tq = em.createNamedQuery("Setting.selectSettingByName", Setting.class) ;
        // The anonymous Parameter supplies only the name "n" and the type String;
        // setParameter(Parameter, value) identifies the query parameter through this object.
        tq.setParameter( new Parameter<String>(){

            @Override
            public String getName() {
                return "n";
            }

            @Override
            public Class<String> getParameterType() {
                return String.class;
            }

            @Override
            public Integer getPosition() {
                return 0;
            }
            
        }, Option.FIRMA_SPREMACICE.getName() );
        
        // Under JPA, getSingleResult throws when no row matches or when more than one row matches.
        Setting singleResult = tq.getSingleResult();
        System.out.println("singleResult = " + singleResult);
    }

}
