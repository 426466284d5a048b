/*
 * Drives the ISP manager through a scripted run and prints what it finds. The constructor
 * provisions three device identifiers, creates the shared output buffer and then runs testISPMgr.
 * That run adds ISP options from XML, reads and changes the initial dialing profile and stores
 * three profiles per device. It then checks the updated, restrict, affected and remove operations,
 * printing a failure line where a check does not hold. testHandlers is a separate path: it pairs
 * request names with XML files from a text file, runs each through the matching protocol handler
 * and collects the output in the buffer, which it prints once at the end.
 */
package net.syralia.ispmgr.test;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import net.syralia.appproto.Handler;
import net.syralia.appproto.ParameterSource;
import net.syralia.appproto.RemoteApplicationProtocol;
import net.syralia.appproto.Result;
import net.syralia.dp.api.srvint.DeviceManager;
import net.syralia.dp.apicomp.DeviceInfo;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apiint.APIDeviceIdentifier;
import net.syralia.ispmgr.DialingProfile;
import net.syralia.ispmgr.ISPManager;
import net.syralia.ispmgr.ISPOption;
import net.syralia.ispmgr.PhoneNumber;
import net.syralia.util.xml.Formatter;
import net.syralia.util.xml.Parser;

import org.w3c.dom.Document;

public class Test
{
  /**
   * Application name used both when provisioning devices and when looking up request handlers.
   */
  private static final String APP = "ConnectCam";
  /**
   * Joined with TEST to locate TestCases.txt relative to the working directory.
   */
  private static final String PATH = "src/main/java/";
  private static final String TEST = "net/syralia/ispmgr/test/";

  /**
   * Output buffer shared by execute, results and printDocument; testHandlers prints it after all
   * cases have run.
   */
  private TestProcessor test;

  public Test()
  {
    // Provisioning runs first; testISPMgr later attaches dialing profiles to the same three
    // identifiers.
    addDevices();
    test = new TestProcessor();
    testISPMgr();
  }

  public void addDevices() 
  {
     // A failure on any device abandons the remaining provisions, and it is only printed, so
     // construction continues.
     try {
        // provision some test devices
        DeviceManager deviceManager = ServerInfo.getInstance().getDeviceManager();

        ArrayList al = new ArrayList();
        al.add("00000000-00000000-00000000-33333333");
        al.add("00000000-00000000-00000000-11111111");
        al.add("00000000-00000000-00000000-22222222");

        for (Iterator i = al.iterator(); i.hasNext(); )
        {
            String deviceName = (String)i.next();
            DeviceInfo deviceInfo = 
            new DeviceInfo( new APIDeviceIdentifier( deviceName ), APP);
            deviceManager.provision(deviceInfo);
            System.out.println("Test: added Device - "+deviceName);
        }
            
     } catch (Exception e) {
       System.out.println("Exception: "+e.getMessage());
       e.printStackTrace();
     } 
  }

  public void testISPMgr()
  {
     try {
       System.out.println("Testing ISP Manager...");

       ISPManager ispm = ISPManager.getInstance();

       // Four option groups, each with a name, a numeric type, free text and a yes/no restricted
       // flag. Only the third is flagged yes, which the restricted listing below is expected to
       // reflect.
       String ISPXML = 
         "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
         "<set_ispoption app='ConnectCam'>" +
         "<entity>im_isp</entity>" +
         "<id>ispmgr</id>" +
         "<group>" +
         "<op>StandardPPP</op>" +
         "<type>0</type>" +
         "<info>Some kind of dialup script</info>" +
         "<restricted>no</restricted>" +
         "</group>" +
         "<group>" +
         "<op>AOL</op>" +
         "<type>1</type>" +
         "<info>It sucks!</info>" +
         "<restricted>no</restricted>" +
         "</group>" +
         "<group>" +
         "<op>MSN</op>" +
         "<type>2</type>" +
         "<info>Where do you want to go today?</info>" +
         "<restricted>yes</restricted>" +
         "</group>" +
		 "<group>" +
         "<op>Scripted</op>" +
         "<type>3</type>" +
         "<info>dialup script goes here</info>" +
         "<restricted>no</restricted>" +
         "</group>" +

         "</set_ispoption>";
          
	   System.out.println("Testing addISPOptions");
       ispm.addISPOptions(ISPXML);

       Iterator i = ispm.getISPOptions().iterator();
       System.out.println("Testing getISPOptions");
       while (i.hasNext())
       {
         ISPOption ispo = (ISPOption) i.next();
         System.out.println(ispo);
       }
               
       // get restricted options
       Iterator j = ispm.getRestrictedISPOptions().iterator();
       System.out.println("Testing getRestrictedISPOptions");
       while (j.hasNext())
       {
         ISPOption ispo = (ISPOption) j.next();
         System.out.println(ispo);
       }
               
  	  // set initial dialing profile
       System.out.println("Testing getInitialDialingProfile");
       // The profile is read, three fields are changed, it is written back and then reread, so the
       // printout shows whether the set took effect.
       DialingProfile dp = ispm.getInitialDialingProfile();
       System.out.println("Initial  DialingProfile = \n" + dp);

       dp.setISP("Viking");
       dp.setLoginName("testuser");
       dp.setLoginPassword("testpass");

       System.out.println("Testing setInitialDialingProfile");
       ispm.setInitialDialingProfile(dp);

       dp = ispm.getInitialDialingProfile();
       System.out.println("Initial  DialingProfile after set = \n" + dp);

       // test XML initial dialing profile
	   String InitialDialingProfileXML = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><set_initial_dialing_profile app='ConnectCam'><entity>im_isp</entity><id>ispidp</id><group><idp>connectAOL</idp><isp>AOL</isp><disabledialtonedetection>yes</disabledialtonedetection><externaldial>no</externaldial><cwprefix>*69</cwprefix><pbxprefixsequence>8,9,/</pbxprefixsequence><dialingsequence1>7,8,9</dialingsequence1><number1>5555550108</number1><dialingsequence2>7,10,11</dialingsequence2><number2>5555550109</number2><loginname>testuser</loginname><password>testpass</password><ipaddr>203.0.113.0</ipaddr><dns1>203.0.113.1</dns1><dns2>203.0.113.2</dns2></group></set_initial_dialing_profile>";

       System.out.println("Testing setInitialDialingProfile via XML");
       // The same setter is given an XML document whose single group carries every profile field.
       // The profile is then reread, and isUsingInitialDialingProfile is asked about a dial
       // string; the outcome is only printed.
       ispm.setInitialDialingProfile(InitialDialingProfileXML);

       dp = ispm.getInitialDialingProfile();
       System.out.println("Initial  DialingProfile after set via XML = \n" + dp);

       // test isUsingInitialDialingProfile()
       if (ispm.isUsingInitialDialingProfile("9, 1-800-5555550109"))
         System.out.println("Test of isUsingInitialDialingProfile() method was successful");
       else
         System.out.println("Test of isUsingInitialDialingProfile() method failed");

       // add some dialing profiles
       Collection dps = null;
      
       ArrayList al = new ArrayList();
       al.add("00000000-00000000-00000000-33333333");
       al.add("00000000-00000000-00000000-11111111");
       al.add("00000000-00000000-00000000-22222222");
            
       for (Iterator k = al.iterator(); k.hasNext(); )
       {
           String deviceName = (String)k.next();
            
           // A fresh list for each device, so each addDialingProfiles call receives only that
           // device's three profiles. Each profile has two phone numbers, each built from a
           // comma-separated sequence and a number string.
           dps = new ArrayList();
           ArrayList p = new ArrayList();
           p.add(new PhoneNumber("7,11,12", "1-800-999-9999"));
           p.add(new PhoneNumber("6,10,11", "1-800-888-8888"));
           dp = new DialingProfile(deviceName,
				   "ConnectStandardPPP", 
				   "StandardPPP", 
				   p, 
				   "myname", 
				   "mypassword");
           // Only the first profile sets these two flags, so the printed profiles differ in them.
           dp.setDialtoneDetectionDisabled(true);
           dp.setExternalDial(true);
           dps.add(dp);
            
           p =  new ArrayList();
           p.add(new PhoneNumber("7,11,12", "1-800-777-6666"));
           p.add(new PhoneNumber("6,10,11", "1-800-444-5555"));
           dp = new DialingProfile(deviceName,
				   "ConnectEarthLink", 
				   "Scripted", 
				   p, 
				   "e-name", 
				   "e-password");
           dps.add(dp);
            
           p =  new ArrayList();
           p.add(new PhoneNumber("7,11,12", "1-800-444-5555"));
           p.add(new PhoneNumber("6,10,11", "1-800-333-2222"));
           dp = new DialingProfile(deviceName, 
				   "ConnectScripted",
				   "AOL",
				   p, 
				   "e-name", 
				   "e-password");
           dps.add(dp);
	    
           System.out.println("Testing addDialingProfiles");
           ispm.addDialingProfiles(deviceName, dps);
   
           // test get dialing profiles
           System.out.println("Testing getDialingProfiles");
           // Reads back what was just stored for this device; the output is printed and not
           // compared.
           Iterator l = ispm.getDialingProfiles(deviceName).iterator();
	    
           while (l.hasNext())
           {
             dp = (DialingProfile) l.next();
             System.out.println(dp);
           }
     }

     System.out.println("Testing getUpdatedDialingProfiles");
     // get the updated dialing profiles
     String deviceName = "00000000-00000000-00000000-11111111";
     // This device received profiles in the loop above. Every profile returned must report
     // isUpdated, and any that does not prints a failure line.
     Iterator l = ispm.getUpdatedDialingProfiles(deviceName).iterator();
     System.out.println("List of updated dialing profiles for device = "+deviceName);
	    
     while (l.hasNext())
     {
        dp = (DialingProfile) l.next();
        System.out.println(dp);
        if (!dp.isUpdated())
          System.out.println("getUpdatedDialingProfiles test failed!");
     }

     System.out.println("Testing resetUpdatedDialingProfiles");

     // reset the updated dialing profiles
     ispm.resetUpdatedDialingProfiles(deviceName);
    	    
     // After the reset, the same query must return an empty collection.
     if (ispm.getUpdatedDialingProfiles(deviceName).size() != 0)
       System.out.println("resetUpdatedDialingProfiles test failed!");
	      else
       System.out.println("resetUpdatedDialingProfiles test successful");

     Collection restrictedISPs = new ArrayList();
     restrictedISPs.add("AOL"); // AOL will be restricted
     restrictedISPs.add("Scripted"); // Scripted will be restricted


     System.out.println("Testing restrictISPOptions for "+restrictedISPs);
     // Two option names are restricted. The first one is then queried for affected profiles; each
     // device was given exactly one profile with that name.
     ispm.restrictISPOptions(restrictedISPs);

     System.out.println("Testing getAffectedDialingProfiles - AOL");
     Collection affectedProfiles = ispm.getAffectedDialingProfiles("AOL");
     l = affectedProfiles.iterator();
     System.out.println("List of affected dialing profiles for  - AOL");
	    
     while (l.hasNext())
     {
       dp = (DialingProfile) l.next();
       System.out.println(dp);
       // Each affected profile must carry the option name that was queried.
       if (!dp.getISP().equals("AOL"))
         System.out.println("getAffectedDialingProfiles test failed!");
     }

     // reverse the order and check again
     Collections.reverse((ArrayList)affectedProfiles);

     // The list was reversed in place just above. The cast there requires the returned collection
     // to be an ArrayList; otherwise a ClassCastException ends the run through the outer catch.
     // The same check is repeated on the reversed order.
     l = affectedProfiles.iterator();
     System.out.println("List of affected dialing profiles after sort");
	    
     while (l.hasNext())
     {
       dp = (DialingProfile) l.next();
       System.out.println(dp);
       if (!dp.getISP().equals("AOL"))
         System.out.println("getAffectedDialingProfiles test failed!");
     }


     System.out.println("Testing removeISPOptions for "+restrictedISPs);
     // Removes both restricted names. The loop below scans every device's profiles and flags any
     // that still use either name.
     ispm.removeISPOptions(restrictedISPs);

     System.out.println("Testing getDialingProfiles after removeISPOptions");
           
     for (Iterator k = al.iterator(); k.hasNext(); )
     {
       deviceName = (String) k.next();
       l = ispm.getDialingProfiles(deviceName).iterator();
	    
       while (l.hasNext())
       {
         dp = (DialingProfile) l.next();
         System.out.println(dp);
         if ((dp.getISP().equals("AOL")) ||  (dp.getISP().equals("Scripted")) )
                   System.out.println("removeISPOptions test failed!");
       }
     }

    } catch (Exception e) {
       System.out.println("Exception: "+e.getMessage());
       e.printStackTrace();
   }
  }


	
  public void testHandlers()
  {
    // Cases run in file order. A file that cannot be read yields only the cases gathered before
    // the error.
    Iterator tests = getTestCaseIterator();
    while (tests.hasNext())
    {
      TestCase test = (TestCase) tests.next();
      System.out.println("Executing test request = " + test.getRequest()
        + " using target file = " + fileName(test.getTestFile()));
      execute(test.getRequest(), test.getTestFile());
    }
    System.out.println(this.test);
  }

  private void execute(String requestName, String fileName)
  {
    // A missing handler only records a note, without dividers, and the loop moves on to the next
    // case.
    Handler handler = getRM().getHandler(APP, requestName);
    if (handler != null) {
      // If the file cannot be read or parsed, the source keeps a null document and the handler
      // still runs with it.
      DocumentSource source = new DocumentSource(fileName);
      test.initialize();
      test.append("Request: '" + handler.getAppName() + "-" + handler.getName()
        + "'");
      test.append(" from XML file: " + fileName(fileName));
      printDocument("Request: \n", source.getDocument());
      Result result = null;
      try {
        // A handler exception leaves result null, which results then reports as "Null results".
        result = handler.execute(source);
      } catch (Exception e) {
        System.err.println(e.getMessage());
      }
      results(result);
      // initialize and done each write a divider, so every executed case is bracketed in the
      // buffer.
      test.done();
    } else {
      test.append("Handler not found: " + requestName);
    }
  }

  private void results(Result result)
  {
    // Tells apart three outcomes: no result, a result without a document, and a formatted
    // document.
    if (result == null) {
      test.append("Null results");
    } else {
      Document doc = result.getDocument();
      if (doc != null) {
        printDocument("Results: \n", doc);
      } else {
        test.append("No results");
      }
    }
  }

  private void printDocument(String heading, Document doc)
  {
    try {
      Formatter formatter = new Formatter();
      // Formatting errors are caught and written to the buffer, so one bad document does not stop
      // the remaining cases.
      test.append(heading + formatter.format(doc));
    } catch (Exception e) {
      test.append("print results: " + e);
    }
  }

  private RemoteApplicationProtocol getRM()
  {
    return RemoteApplicationProtocol.getInstance();
  }

  private String fileName(String file)
  {
    // Keeps the text after the last backslash. With no backslash, lastIndexOf gives -1, so the
    // whole string is returned; for example "data\\a.xml" gives "a.xml".
    return file.substring(file.lastIndexOf("\\") + 1);
  }

  private Iterator getTestCaseIterator()
  {
    ArrayList casesArray = new ArrayList();
    try (BufferedReader caseReader = new BufferedReader(new FileReader(PATH + TEST
        + "TestCases.txt"))) {
      String line = "";
      while ((line = caseReader.readLine()) != null) {
        // A line is used only if it has a comma and no '#' anywhere. For example, "getX ,
        // dir\\f.xml" becomes request "getX" and file "dir\\f.xml", split at the first comma and
        // trimmed.
        int comma = line.indexOf(",");
        int pound = line.indexOf("#");
        if (comma > -1 && pound == -1) {
          String handler = line.substring(0, comma).trim();
          String testFile = line.substring(comma + 1).trim();
          casesArray.add(new TestCase(handler, testFile));
        }
      }
    } catch (Exception e) {
      // Read errors, including a missing file, are recorded in the buffer instead of thrown.
      test.append("Exception: " + e);
    }
    return casesArray.iterator();
  }

  class DocumentSource implements ParameterSource
  {
    private Document document;

    public DocumentSource(String file)
    {
      try {
        Parser parser = new Parser();
        // The parsed document is kept for the lifetime of the source; handlers read it through
        // getDocument.
        document = parser.parse(new FileInputStream(file));
      } catch (Parser.ParserException e) {
        System.out.println(e);
      } catch (FileNotFoundException e) {
        System.out.println(e);
      }
    }

    public Document getDocument()
    {
      return document;
    }
  }

  class TestProcessor
  {
    private StringBuffer sb;

    public TestProcessor()
    {
      sb = new StringBuffer();
    }

    public void initialize()
    {
      dashes();
    }

    public void append(String s)
    {
      // Every entry ends with a newline, so entries print one per line.
      sb.append(s);
      sb.append("\n");
    }

    public void dashes()
    {
      // The divider text already ends in a newline and append adds another, so a blank line
      // follows each divider.
      append("--------------------------------" + "\n");
    }

    public void done()
    {
      dashes();
    }

    public String toString()
    {
      return sb.toString();
    }
  }

  class TestCase
  {
    private String request;
    private String testFile;

    public TestCase(String request, String testFile)
    {
      this.request = request;
      this.testFile = testFile;
    }

    public String getRequest()
    {
      return request;
    }

    public String getTestFile()
    {
      return testFile;
    }
  }
}
