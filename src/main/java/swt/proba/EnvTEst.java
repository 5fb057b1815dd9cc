/*
 * Manual check that looks for a MySQL bin directory on the PATH, then runs mysqldump twice: once
 * with a fixed command and once through backup. backup turns a MySQLBackupParams into mysqldump
 * arguments, dumps into a temporary file and moves that file to the target only on success. Its
 * failures are reported as MySQLBackupException, which main catches and logs along with its other
 * checked failures.
 */
package swt.proba;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnvTEst {

    public static void main(String[] args) {
        String path = System.getenv("PATH");
        System.out.println(path);
        // Splitting on semicolons matches the Windows PATH separator; with a colon-separated PATH,
        // the whole value becomes one entry.
        String [] paths = path.split(";");
        // matches PATH entries pointing to a MySQL bin directory
        Pattern patt = Pattern.compile(".*[Mm][Yy][Ss][Qq][Ll].*[\\\\\\/]bin");
        String p2 = null;
        // Every entry is printed and tested, and p2 ends up as the last matching entry, or null if
        // none match.
        for(String p: paths){
            Matcher m = patt.matcher(p);
            System.out.println(p);
            boolean match = m.matches();
            System.out.println("match = " + match);
            if(match){
                p2 = p;
            }
        }
        
        System.out.println("p2 = " + p2);
        ProcessBuilder pb = new ProcessBuilder();
        try {
            System.out.println("\"localhost:3306\".split(\":\") = " + Arrays.deepToString("localhost:3306".split(":")));
            File output = File.createTempFile("test", ".sql");
            // inheritIO sends stderr to this console, while stdout, which carries the dump, goes
            // to the temp file, so the file holds only the SQL text.
            Process p = pb.inheritIO().redirectOutput(output).command("mysqldump", "-hlocalhost", "-uroot", "-pYOUR_PASSWORD", "-P3306", "restoran").start();
            int exitValue = p.waitFor();
            System.out.println("exitValue = " + exitValue);
            // Only a zero exit code keeps the dump; otherwise the partial temp file is deleted.
            if(exitValue == 0){
                Files.move(output.toPath(), new File("C:\\Users\\user\\Desktop\\test.sql").toPath(), StandardCopyOption.REPLACE_EXISTING);
            }else{
                output.delete();
            }
            backup(new MySQLBackupParams("localhost","root","YOUR_PASSWORD", "restoran", "C:\\Users\\user\\Desktop\\test2.sql"));
        } catch (IOException ex) {
            Logger.getLogger(EnvTEst.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InterruptedException ex) {
            Logger.getLogger(EnvTEst.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(EnvTEst.class.getName()).log(Level.SEVERE, null, ex);
        } catch (MySQLBackupException ex) {
            Logger.getLogger(EnvTEst.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }
    
    /**
     * Builds a mysqldump command from params and dumps to a temp file, which moves to the target
     * only on exit code 0. Throws IllegalArgumentException for null params or a host with more
     * than one colon. Throws MySQLBackupException when the directory cannot be created, the exit
     * code is non-zero, an IOException occurs (the dump cannot be moved to the target, say), or
     * the wait is interrupted.
     */
    public static void backup(MySQLBackupParams params) throws IllegalArgumentException, MySQLBackupException{
        if(params == null){
            throw new IllegalArgumentException("MySQL backup params cannot be null");
        }
        List<String> cmd = new LinkedList<>();
        cmd.add("mysqldump");
        if(params.getHost() != null && !params.getHost().isEmpty()){
           // For example, "localhost:3306" splits into two parts and gives -hlocalhost and -P3306,
           // "localhost" gives only -hlocalhost, and "a:b:c" gives three parts and is rejected. A
           // null or empty host adds no -h option at all.
           String [] hostParts = params.getHost().split(":");
           if(hostParts.length > 1){
               if(hostParts.length != 2){
                   throw new IllegalArgumentException(MessageFormat.format("Host with value {0} is invalid because it contains more than one colon (:) character" , params.getHost()));
               }else{
                   cmd.add("-h" + hostParts[0]);
                   cmd.add("-P" + hostParts[1]);
               }
           }else{
               cmd.add("-h" + hostParts[0]);
           }
        }
        
       
        // The password is added only together with a username, and it is joined to -p because
        // mysqldump treats a bare -p as a request to prompt for the password.
        if(params.getUsername() != null && !params.getUsername().isEmpty()){
            cmd.add("-u" + params.getUsername());
            if(params.getPassword() != null && !params.getPassword().isEmpty()){
                cmd.add("-p" + params.getPassword());
            }
        }
        
        // With no schema name, the dump falls back to the restoran schema.
        if(params.getSchemaName() != null && !params.getSchemaName().isEmpty()){
            cmd.add(params.getSchemaName());
        }else{
            cmd.add("restoran");
        }
        File output;
        if(params.getFilePath() != null && !params.getFilePath().isEmpty()){
            output = new File(params.getFilePath());
        }else{
            // The timestamp uses hyphens instead of colons, because colons are not allowed in
            // Windows file names.
            output = new File("C:\\Barmaster\\Backup\\restoran" + new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new Date()) + ".sql");
        }
        // A bare file name has no parent, so the directory check is skipped and the dump lands
        // relative to the working directory.
        if(output.getParentFile() != null){
            
            // mkdirs also fails when a regular file already sits at the parent path, so that case
            // ends in the same exception.
            if(!output.getParentFile().exists() || !output.getParentFile().isDirectory()){
                if(!output.getParentFile().mkdirs()){
                    throw new MySQLBackupException(MessageFormat.format("Output file parent dir with path {0} doesn't exist and could not be created", output.getParentFile().getAbsolutePath()));
                }
            }
        }
        
        ProcessBuilder pb = new ProcessBuilder();
        File tempOutput = null;
        Process backup = null;
        try {
            // Dumping into a temp file first leaves any existing target untouched when mysqldump
            // fails partway through.
            tempOutput = File.createTempFile("MSB",".sql.tmp");
            backup = pb.redirectOutput(tempOutput).command(cmd).start();
            int exitValue = backup.waitFor();
            
            if(exitValue != 0){
                tempOutput.delete();
                InputStream errorStream = backup.getErrorStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(errorStream));
                String errorMessage = "";
                // Lines are joined with the platform separator between them, but not after the
                // last one.
                String temp = r.readLine();
                while(temp != null){
                    errorMessage += temp;
                    temp = r.readLine();
                    if(temp != null){
                        errorMessage += System.lineSeparator();
                    }
                }
                throw new MySQLBackupException(MessageFormat.format("MySQLDump process failed with exitValue = {0} and error message:\n{1}", exitValue, errorMessage));
            }
            Files.move(tempOutput.toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag and kills the dump. Both backup and tempOutput are set
            // by now, since waitFor is the only call that throws InterruptedException and it runs
            // after both assignments.
            Thread.currentThread().interrupt();
            backup.destroy();
            tempOutput.delete();
            throw new MySQLBackupException("MySQLDump process was interrupted", ex);
        } catch (IOException ex) {
           // tempOutput is null when createTempFile itself failed. A failed move also ends here,
           // and the temp dump is removed.
           if(tempOutput != null){
               tempOutput.delete();
           }
           throw new MySQLBackupException("MySQLDump process failed with IOException", ex);
        }
        
    }
    
    /**
     * Checked exception for backup failures other than bad arguments; when the process fails, the
     * message carries mysqldump's exit code and error text.
     */
    public static class MySQLBackupException extends Exception{
        
        public MySQLBackupException(String message) {
            super(message);
        }

        public MySQLBackupException(String message, Throwable cause) {
            super(message, cause);
        }

        public MySQLBackupException(Throwable cause) {
            super(cause);
        }
        
    }
    
    /**
     * Mutable holder for backup's inputs; a null or empty field selects backup's default or leaves
     * out the matching option.
     */
    public static class MySQLBackupParams{
        /**
         * Either a bare host, or host:port with a single colon.
         */
        private String host;
        private String username;
        private String password;
        private String schemaName;
        private String filePath;

        public MySQLBackupParams() {
        }

        public MySQLBackupParams(String host, String username, String password, String schemaName, String filePath) {
            this.host = host;
            this.username = username;
            this.password = password;
            this.schemaName = schemaName;
            this.filePath = filePath;
        }
        
        

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getSchemaName() {
            return schemaName;
        }

        public void setSchemaName(String schemaName) {
            this.schemaName = schemaName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
        
        
    }
    
}
