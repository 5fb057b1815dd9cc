/*
 * Runs small console programs and checks what they print or the files they write. Programs that
 * only print run in this JVM, with System.out swapped for a buffer by captured. Programs that need
 * JVM options start in a child JVM on the test class path, in a temporary folder, with TZ set so
 * printed times come out in UTC. The backup tests call EnvTEst.backup directly to check how a bad
 * host and a failed mysqldump are reported.
 */
package swt.proba;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import swt.proba.EnvTEst.MySQLBackupException;
import swt.proba.EnvTEst.MySQLBackupParams;

class ConsoleProgramsTest {

    /**
     * Autoflush makes sure every println reaches the buffer; System.out is restored in finally
     * even if main throws, so later tests print normally. The buffer is decoded with the platform
     * charset.
     */
    private static String captured(Runnable main) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            main.run();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    /** Runs a program's main in its own JVM, in the given folder. */
    private static String java(File dir, String... args) throws Exception {
        // The command is java, -cp, this JVM's class path, then args unchanged, so JVM options
        // must come before the class name in args.
        String[] cmd = new String[args.length + 3];
        cmd[0] = "java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        System.arraycopy(args, 0, cmd, 3, args.length);
        // The working folder makes relative file names land in the temporary folder; stderr is
        // merged so error text shows up in assertion messages.
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
        // With TZ set to UTC, the child prints Date values in UTC, which the expected expiry line
        // depends on.
        pb.environment().put("TZ", "UTC");
        Process p = pb.start();
        // All output is read before waitFor, so the child cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    @Test
    void proba1PrintsCharsetsAndBothCodePages() {
        String out = captured(() -> Proba1.main(new String[0]));
        // Charset.availableCharsets is a sorted map, so the output must begin with its first name.
        assertTrue(out.startsWith(Charset.availableCharsets().firstKey()));
        // Cp852 has no Cyrillic: 43 characters, each letter replaced by '?'
        assertTrue(out.contains("\n43\n3f\n3f\n"), out);
        // Cp1251: "Ш" is D8, "а" is E0
        assertTrue(out.contains("windows-1251\nD8\nE0\n"), out);
    }

    @Test
    void licenceProbaDecodesExpiryAndRoundTripsTheControlCode(@TempDir File dir) throws Exception {
        // stubs/hosts maps this host's name to an address that has a hardware address
        String out = java(dir, "-Djdk.net.hosts.file=/var/tmp/jvm-hosts", "swt.proba.LicenceProba");
        assertTrue(out.contains("dd = Fri Jul 19 19:07:58 UTC 2013"), out);
        // The control code is 16 upper-case letters or digits on a line of its own.
        Matcher code = Pattern.compile("code = ([A-Z0-9]{16})\n").matcher(out);
        assertTrue(code.find(), out);
        assertTrue(out.contains("lVat = 123456789\n"), out);
        // Matches exactly 32 quoted single characters, each followed by a comma and a space; group
        // 1 holds them.
        Matcher table = Pattern.compile("Arrays.asList\\( ((?:'.', ){32})\\);").matcher(out);
        assertTrue(table.find(), out);
        Set<String> symbols = new HashSet<>();
        for (String s : table.group(1).split(", ")) {
            symbols.add(s);
        }
        // A set of 32 means no character appears twice.
        assertEquals(32, symbols.size());
    }

    @Test
    void vncProbaReportsMissingSupportProgram() {
        assertEquals("Program za tehnicku podrsku nije instaliran\n", captured(() -> VNCProba.main(new String[0])));
    }

    @Test
    void envTestDumpsRestoranDirectlyAndThroughBackup(@TempDir File dir) throws Exception {
        // the dumps are made on another file system (tmpfs) than the one they are moved to
        String out = java(dir, "-Djava.io.tmpdir=/dev/shm", "swt.proba.EnvTEst");
        // The program prints the exit value of its dump process; 0 means the dump ran without
        // error.
        assertTrue(out.contains("exitValue = 0"), out);
        // On a file system whose separator is '/', these backslashed names are single file names,
        // so they resolve inside the temporary working folder.
        for (String name : new String[]{"C:\\Users\\user\\Desktop\\test.sql", "C:\\Users\\user\\Desktop\\test2.sql"}) {
            Path dump = dir.toPath().resolve(name);
            assertTrue(Files.readString(dump).contains("Database: restoran"), name);
        }
    }

    @Test
    void backupRejectsBadHostAndReportsMysqldumpErrors(@TempDir File dir) {
        String file = new File(dir, "b.sql").getPath();
        // A host with two colons is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> EnvTEst.backup(new MySQLBackupParams("a:b:c", "root", "YOUR_PASSWORD", "restoran", file)));
        // With wrong credentials, mysqldump's own error text must be carried in the exception
        // message, and no output file may be left behind.
        MySQLBackupException ex = assertThrows(MySQLBackupException.class,
                () -> EnvTEst.backup(new MySQLBackupParams("localhost", "root", "wrong", "restoran", file)));
        assertTrue(ex.getMessage().contains("Access denied"), ex.getMessage());
        assertFalse(new File(file).exists());
    }
}
