/*
 * Stand-in for the printer controller, a device these machines do not have: a small TCP server on
 * loopback that holds the controller type, firmware version and factory-settings text given on
 * its command line and three memories of settings, factory, EEPROM (the user settings) and RAM,
 * and obeys the program's line commands (see README.md).
 *
 *   java stubs/ControllerStandIn.java PORT TYPE FIRMWARE FACTORY-TEXT [FACTORY.prn]
 *
 * The factory memory is filled from the programming file, if one is given.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ControllerStandIn {

  static String strType, strFirmware, strFactory;
  static final Map<Integer, String> factory = new HashMap<Integer, String>();
  static final Map<Integer, String> eeprom = new HashMap<Integer, String>();
  static final Map<Integer, String> ram = new HashMap<Integer, String>();

  public static void main(String[] args) throws IOException {
    strType = args[1];
    strFirmware = args[2];
    strFactory = args[3];
    if (args.length > 4)
      for (String strLine : Files.readAllLines(Paths.get(args[4]), StandardCharsets.UTF_8))
        program(factory, strLine);
    try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50,
        InetAddress.getLoopbackAddress())) {
      System.out.println("controller " + strType + " on port " + server.getLocalPort());
      while (true) {
        Socket socket = server.accept();
        new Thread(() -> serve(socket)).start();
      }
    }
  }

  static void serve(Socket socket) {
    try (Socket s = socket;
        BufferedReader in = new BufferedReader(
            new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)) {
      for (String strLine = in.readLine(); strLine != null; strLine = in.readLine()) {
        out.write(answer(strLine) + "\n");
        out.flush();
      }
    } catch (IOException e) {
      System.out.println("connection closed: " + e.getMessage());
    }
  }

  /**
   * A read request is answered by itself and the value, a program command by itself
   */
  static synchronized String answer(String strLine) {
    String[] word = strLine.split(" ");
    switch (word[0]) {
      case "TYPE":
        return strLine + " " + strType;
      case "FIRMWARE":
        return strLine + " " + strFirmware;
      case "FACTORY":
        return strLine + " " + strFactory;
      case "READ":
        return strLine + " " + read(Integer.parseInt(word[1]), Integer.parseInt(word[2]));
      case "EEPROM":
        program(eeprom, strLine);
        return strLine;
      case "RAM":
        program(ram, strLine);
        return strLine;
      default:
        return "ERROR " + strLine;
    }
  }

  /**
   * The setting from the memory (3 factory, 4 EEPROM, 14 RAM); one never written there reads from
   * the next memory down: RAM, EEPROM, factory, then 0 (the user string: empty)
   */
  static String read(int memory, int number) {
    String strValue = memory == 14 ? ram.get(number) : null;
    if (strValue == null && memory != 3)
      strValue = eeprom.get(number);
    if (strValue == null)
      strValue = factory.get(number);
    if (strValue == null)
      strValue = number == 0x60 ? "" : "0";
    return strValue;
  }

  /**
   * Obeys "MEMORY NUMBER VALUE": the value is the rest of the line
   */
  static void program(Map<Integer, String> memory, String strLine) {
    String[] word = strLine.split(" ", 3);
    memory.put(Integer.parseInt(word[1]), word.length > 2 ? word[2] : "");
  }
}
