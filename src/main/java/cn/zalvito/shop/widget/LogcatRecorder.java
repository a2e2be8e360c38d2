/*
 * Runs logcat in a child process on its own thread and copies each non-empty output line that
 * contains the tag into a log file on external storage. The constructor prepares the file and
 * command only when storage is mounted. run then reads lines until stopRecording clears the flag
 * or the stream ends. It moves to a new file when the current one disappears or grows past 500,000
 * bytes. The process, reader and file stream are released in run's finally block.
 */
package cn.zalvito.shop.widget;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Date;
import java.text.SimpleDateFormat;

import cn.zalvito.shop.utils.CacheUtils;

public class LogcatRecorder extends Thread {
    private Process process;
    private BufferedReader reader = null;
    /**
     * Checked only between lines, so after stopRecording the thread ends once the next line is
     * read or the output closes.
     */
    private boolean running = true;
    String command = null;
    private FileOutputStream logStream = null;
    private String tag;
    private File logFile;

    public LogcatRecorder(String tag) {
        this.tag = tag;
        // Without mounted storage, neither the file nor the command is set, so run() returns
        // without starting logcat.
        if(CacheUtils.isSdcardMounted()){
            createLogFile();
            command = "logcat *:d  | grep \"("  + this.tag + ")\"";
        }
    }

    /**
     * Names the file from the current time, to the minute, plus "_log.txt" in the directory
     * CacheUtils returns. If that directory is null or opening fails, logStream keeps its previous
     * value, and lines are skipped while it is null.
     */
    private void createLogFile() {
        File dir = CacheUtils.getStorageDir("", 2);
        if (dir != null) {
            logFile = new File(dir, formatTimestamp() + "_log.txt");
            try {
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                // Opened without append mode, so an existing file of the same name starts empty.
                logStream = new FileOutputStream(logFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopRecording() {
        this.running = false;
    }

    @Override
    public void run() {
        if (command == null) return;
        try {
            this.process = Runtime.getRuntime().exec(command);
            int i = 1024;
            // 1024 is the reader's buffer size in chars.
            this.reader = new BufferedReader(new InputStreamReader(this.process.getInputStream()), i);
            while (running) {
                String line = reader.readLine();
                if (line == null || !running) break;
                if (line.length() != 0) {
                    // Lines are written as platform-default bytes, each followed by CRLF.
                    if (logStream != null && line.contains(tag)) {
                        logStream.write(line.getBytes());
                        logStream.write("\r\n".getBytes());
                    }
                    // start a new file when the current one is gone or too large
                    if (logFile == null || !logFile.exists()) {
                        createLogFile();
                    } else {
                        int size = getFileSize(logFile);
                        // 500 * 1000 = 500,000 bytes, checked after every non-empty line, whether
                        // or not it was written.
                        if (size > 500 * 1000) createLogFile();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (this.process != null){
                this.process.destroy();
                this.process = null;
            }
            if (this.reader != null) {
                try {
                    this.reader.close();
                    this.reader = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(logStream!=null){
                try {
                    logStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String formatTimestamp() {
        long nowTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(nowTime);
        return sdf.format(date);
    }

    /**
     * Returns the byte count available() reports on a fresh stream, which for a local file is its
     * remaining length as an int, or 0 when the file can't be opened.
     */
    public int getFileSize(File file) {
        int size = 0;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            size = fis.available();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }
}
