/*
 * Keeps one lazily created instance that starts and stops a LogcatRecorder tagged with this
 * process's id. Repeated start calls leave the running recorder alone; stop signals it and clears
 * the field, so the next start makes a new one.
 */
package cn.zalvito.shop.widget;

public class LogcatManager {

    private static LogcatManager instance = null;
    private LogcatRecorder logcatThread = null;
    private int pid = android.os.Process.myPid();

    private LogcatManager(){
    }

    public static LogcatManager getInstance(){
        if(instance==null)
            instance = new LogcatManager();
        return instance;
    }

    public void start(){
        if(logcatThread==null){
            logcatThread = new LogcatRecorder(String.valueOf(pid));
            logcatThread.start();
        }
    }

    public void stop(){
        if(logcatThread!=null){
            logcatThread.stopRecording();
            logcatThread = null;
        }
    }

}
