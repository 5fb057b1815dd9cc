/*
 * Builds the single EntityManagerFactory for persistence unit "restoran" when the class is first
 * initialized, and each getRestEm call hands out a new EntityManager from it. Before the factory
 * is published, create() opens one EntityManager and runs the lines of the classpath resource
 * /settings.sql as plain JDBC statements through the Hibernate Session's connection, all in one
 * transaction.
 */
package com.ralribex.restoran.jpa;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Statement;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import org.hibernate.Session;

/**
 * The one EntityManagerFactory of the restaurant database (persistence unit "restoran").
 * After building it, the settings rows of settings.sql are stored once (INSERT IGNORE keeps
 * values already there).
 */
public class JPAUtil {

    /**
     * If create() throws, class initialization fails, and every later use of JPAUtil fails as
     * well.
     */
    private static final EntityManagerFactory REST_EMF = create();

    public static EntityManager getRestEm() {
        return REST_EMF.createEntityManager();
    }

    private static EntityManagerFactory create() {
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("restoran");
        EntityManager em = emf.createEntityManager();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                JPAUtil.class.getResourceAsStream("/settings.sql"), StandardCharsets.UTF_8))) {
            em.getTransaction().begin();
            em.unwrap(Session.class).doWork(c -> {
                try (Statement st = c.createStatement()) {
                    // Each non-blank line that does not start with "--" is sent as one statement,
                    // so a statement must fit on one line.
                    for (String line : (Iterable<String>) r.lines()::iterator) {
                        if (!line.isBlank() && !line.startsWith("--")) {
                            st.executeUpdate(line);
                        }
                    }
                }
            });
            em.getTransaction().commit();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        } finally {
            em.close();
        }
        return emf;
    }
}
