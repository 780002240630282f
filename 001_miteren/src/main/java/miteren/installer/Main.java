/*
 * Splits the command-line arguments into positional arguments and lower-cased options, then starts
 * either the command-line installer or the Swing GUI through Installer.
 */
package miteren.installer;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Main {
	
	public static void main(String[] args) {
		// Build the lists of options and arguments by splitting the CLI
		// arguments between the two
		List<String> arguments = new ArrayList<>();
		Map<String, String> options = new HashMap<>();
		String argument;
		String value;

		for(int i = 0; i < args.length; i++) {
			argument = args[i];
			
			// Everything after a bare -- is positional, even if it starts with a dash.
			if(argument.equals("--")) {
				while(++i < args.length) {
					arguments.add(args[i]);
				}
			} else if(argument.startsWith("-")) {
				// An option takes the next word as its value unless that word also starts with a
				// dash, so -dir x -v gives dir=x and v=null.
				if(i + 1 < args.length && !args[i + 1].startsWith("-")) {
					value = args[++i];
				} else {
					value = null;
				}
				
				// One or two leading dashes are stripped and the name is lower-cased, so --Install
				// and -install both map to install; a repeated option keeps its last value.
				options.put(argument.substring(argument.startsWith("--") ? 2 : 1).toLowerCase(Locale.ENGLISH), value);
			} else {
				arguments.add(argument);
			}
		}
		
		// Install/help commands or options, or a headless environment, select the command-line installer
		String command = !arguments.isEmpty() ? arguments.get(0).toLowerCase(Locale.ENGLISH) : null;
		
		// Any of these commands or options forces the command-line path, and so does a headless
		// environment, since no window can be shown there.
		boolean commandLine = command != null && (command.equals("install") || command.equals("installclient") || command.equals("installserver") || command.equals("help")) || 
					   options.containsKey("install") || options.containsKey("installclient") || options.containsKey("installserver") || 
					   options.containsKey("h") || options.containsKey("help") || GraphicsEnvironment.isHeadless();

		// Run the installer
		if(commandLine) {
			Installer.runCommandLine(arguments, options);
		} else {
			Installer.runGui();
		}
	}
}
