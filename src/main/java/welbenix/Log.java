package welbenix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Log {

    private static final String LOG_DATE_FORMAT = "yy/MM/dd HH:mm:ss:SSS";

	/**
	 * Initialize the log.
	 * A file name without a path is placed in the directory set by
	 * setLogFilePath(). This method opens the log file and keeps the
	 * reference of the opened Random File
	 */
	public static void initLog(String fileName) {
		log_endStr = System.getProperty("line.separator");
        gatewayLog = fileName;
        try {
            logFile = new File(gatewayLog);
			// A bare file name goes into logFilePath. Environment sets that to the env file's
			// directory before this runs. A name containing a separator is used as given.
			if(logFilePath != null && gatewayLog.indexOf(File.separator) == -1) {
				gatewayLog = logFilePath + File.separator + logFile.getName();
			}
            logFile = new File(gatewayLog);
            log_file = new RandomAccessFile(logFile, "rw");
            log_seekpos = 0L;
            // An existing file larger than logSize is cut down to logSize. Writing still starts at
            // position 0 and overwrites from there.
            checkLogSize(logFile);
        } catch (IOException ioe) {
            System.out.println("Cannot open " + gatewayLog);
            System.out.println(ioe.getMessage());
        }
    }


	/**
	 * Prints a message to the GatewayLogFile.log.
	 * Wraps around to the start when the log exceeds its maximum size. One thread writes at a time,
	 * so that each message gets a position of its own.
	 */
	public synchronized static void println(String msg) {
        // Until initLog has opened the log, messages go to the console.
        if (log_file == null) {
            System.out.println(msg);
            return;
        }
        // The size check runs before the write, so one message can run past logSize. Wrapping goes
        // back to log_initpos, just after the version header, and truncates the file.
        if (log_seekpos > logSize) {
            log_seekpos = log_initpos;
            try {
                log_file.setLength(logSize);
            } catch(IOException ioe) {
				System.out.println(ioe.getMessage());
            }
		}
		
        writeAtPosition(getCurrentDateFormat(LOG_DATE_FORMAT) + " [" + Thread.currentThread().getName() +
			"] " + msg + log_endStr, log_seekpos);
	}
	

	/**
	 * Prints a stack trace of the exception causing the error.
	 * A nicer format is sent to the log.
	 */
	public synchronized static void printerr(Exception e) {
		try {
			Calendar cal = new GregorianCalendar();
    		// The stream appends, so the error log never wraps the way println does.
    		PrintStream err = new PrintStream(new FileOutputStream(getErrLogFile(), true));
    		err.println(">>>printerr Exception ::: Current Time is <" + cal.getTime() + ">----------------");
    		e.printStackTrace(err);
    		err.println(">>>printerr Exception ::: --------------------------------------------------------------");
    		err.close();
		} catch (FileNotFoundException fnfe) {
			System.err.println("Could not write to file " + getErrLogFile());
    	}
	}
	

	/** 
	 * Seeks to a particular position in log_file and 
	 * writes into it a string
	 */
    private static void writeAtPosition(String msg, long pos) {
        try {
            log_file.seek(pos);
            // Uses the platform default charset.
            log_file.write(msg.getBytes());
		} catch(IOException ioe) {
			System.err.println("Could not write to file " + gatewayLog);
        }
        // Advances by the byte count, not the char count, and advances even when the write failed.
        log_seekpos += msg.getBytes().length;
    }


    private static void checkLogSize(File file) throws IOException {
        // Missing or small files are left untouched.
        if(!file.exists() || getExistedLogSize(file) <= logSize) {
            return;
        }
        log_file.setLength(logSize);
    }


	public static synchronized String getErrLogFile() {
		File f = new File(gatewayLog);
		// The error log sits next to the main log. For example, logs/gw.log gives logs/ST_gw.log.
		return f.getAbsolutePath().substring(0, f.getAbsolutePath().lastIndexOf(File.separator)) + 
			File.separator + "ST_" + logFile.getName();
	}


	public static long getExistedLogSize(File file) {
        return file.length();
    }


    public static void setLogSize(long logSize){
		Log.logSize = logSize;
    }


	public static void setLogFilePath(String filePath) {
		Log.logFilePath = filePath;
	}		


	public static void setLogInitSize(long lsize) {
		Log.log_initpos = lsize;
	}


	public static long getLogSeekPos() {
		return log_seekpos;
	}


	public static String getCurrentDateFormat(String pattern){
		return new SimpleDateFormat(pattern).format(new Date());
	}
    

	// maximum log size (bytes)
	private static long logSize = 1000000L;
    private static File logFile;
    private static RandomAccessFile log_file;
    private static long log_seekpos = 0L;
    private static String log_endStr;
    private static String gatewayLog;
	private static String logFilePath;
    private static long log_initpos = 0L;
}
