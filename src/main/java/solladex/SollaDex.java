package solladex;

import java.io.File;
import java.io.IOException;

/**
	The class used to parse the description and create client Java stub files
*/
public class SollaDex {

	/**
	 * These fields are static, so every instance and main share one parser and tree.
	 */
	private static ParseTree parseTree;
	private static Parser parser;
	private static String sDefName;
	private static boolean boolDef;
	private static String filename;
	private String stubFile;

	/**
		Constructor for SollaDex
	*/
	public SollaDex(){
	}
	
	/**
	 * Any exception here is discarded, and stubFile then stays null.
	 */
	public SollaDex(String defPath){
		try{
			parser = new Parser();
			File file = new File(defPath);
			
			if(file.exists()){
				filename = file.getName();
			}
			else{
                	System.out.println(file.getName() + " not exist!");
                	// A missing file ends the process with status 1.
                	System.exit(1);
			}
			parseTree = parser.ParseDefFile(file);
			boolDef=true;
			
			if(boolDef)
                		boolDef = generateStubs(filename);
			
			// The stub is written in the working directory, so "src/calc.def" gives "calc_c.java".
			// A stub that could not be written leaves stubFile null.
			if(boolDef)
				stubFile = sDefName+"_c.java";
		}catch(Exception e){
		}

	}

	public String getStubFileName(){
		return stubFile;
	}

	/**
	 * Each -d argument is parsed and generated in order. The help, usage and version options all
	 * exit with status 1.
	 */
	public static void main(String[] args) {
		try{
			if(args.length == 0)
				printUsage();
	
			for(int i = 0; i < args.length; i++) {
				if(args[i].equals("-h") || args[i].equals("-help") || args[i].equals("?"))
					printUsage();
				else if(args[i].equals("-v")) {
                			printVersion();
						return;
				} else if(args[i].equals("-version")) {
                			printVer();
						return;
				} else if(args[i].equals("-d")) {
					// When -d is the last argument, the index overflows. The catch below then
					// prints usage.
					i++;
					if(args[i] == null)
						printUsage();
					else {
						parser = new Parser();
						File file = new File(args[i]);
				
						if(file.exists()) {
							filename = file.getName();
						} else {
                			System.out.println(file.getName() + " not exist!");
                			System.exit(1);
						}
						parseTree = parser.ParseDefFile(file);
						boolDef=true;
					
						if(boolDef)
                			generateStubs(filename);
					}
				} else {
    	          		printUsage();
				}
			}
		}catch(ArrayIndexOutOfBoundsException e){
			printUsage();
			return;
		}
	}

    	private static void printUsage() {
        	System.out.println("Usage : solladex [-d] <file_name.def>[-h][-help][?][-v]");
        	System.out.println("-d : \"file_name.def\" required");
        	System.out.println("-h,-help,? : Prints usage.");
        	System.out.println("-v : Prints version.");
        	System.exit(1);
    	}

    	private static void printVersion() {
        	System.out.println("Entera 5.1 for TCP Java Stub Generator(Version-1.3.2)");
    		System.out.println("Copyright(C) 2000-2003 Sample Systems, Inc.");
        	System.exit(1);
    	}

    	private static void printVer() {
        	System.out.println("Entera 5.1 for TCP Java Stub Generator(Version-1.3.2.1118.051104)");
    		System.out.println("Copyright(C) 2000-2003 Sample Systems, Inc.");
        	System.exit(1);
    	}

	private static boolean generateStubs(String fileName) {
		// A def with an error gives no tree and no stub; the parser has shown why.
		if (parseTree == null)
			return false;
		// Strips the extension, so "calc.def" becomes "calc"; a name without a dot is kept whole.
		sDefName = fileName.lastIndexOf('.') < 0 ? fileName : fileName.substring(0, fileName.lastIndexOf('.'));
		StubGen gen = new StubGen(sDefName, parseTree);
		try {
			gen.generate();
		} catch (IOException e) {
			System.out.println(e);
			return false;
		}
		return true;
	}
}
