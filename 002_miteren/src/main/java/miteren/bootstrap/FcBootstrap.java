package miteren.bootstrap;

import miteren.ClassNameFilter;
import miteren.ConfigParseException;
import miteren.ExtraClassExclusions;
import miteren.LeakTrackingThread;
import miteren.LoaderExtension;
import miteren.LwjglClassExclusions;
import miteren.MemberGroup;
import miteren.ResourceLeakReporter;
import miteren.Toggle;
import miteren.TweakSettings;
import miteren.Util;
import miteren.launch.LaunchTarget;
import miteren.launch.LaunchUtils;
import miteren.launch.Launcher;
import miteren.launch.ModClassLoader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FcBootstrap
{
	public static final ResourceLeakReporter log = new LeakTrackingThread("Core");
	private static TweakSettings config;

	// Loads the bundled defaults, overlays the user's config file and writes the file back when it differs.
	private static final TweakSettings loadConfig(String gameDir)
	{
		// Must be registered before any config is read so Toggle values can be parsed.
		Util.registerParser(Toggle.class, Toggle.parser);
		TweakSettings tweaks = new TweakSettings();

		try
		{
			if (false)
			{
				throw (ConfigParseException) null;
			}

			ClassLoader loader = FcBootstrap.class.getClassLoader();
			String resourceName = "miteren/config.ini";
			MemberGroup installerSettings = Util.readConfigResource(loader, resourceName);
			Util.applySettings(installerSettings, tweaks);

			// With no --gameDir the working directory is used, e.g. "./config/miteren.ini".
			if (gameDir == null)
			{
				gameDir = ".";
			}

			Path fileKey = Paths.get(gameDir, "config", "miteren.ini");

			if (Files.exists(fileKey))
			{
				MemberGroup userSettings = Util.readConfigFile(fileKey);
				Util.applySettings(userSettings, tweaks);
				// installerSettings now holds the merged values. The file is rewritten only when
				// they differ from what the user's file held, which also adds missing keys.
				Util.storeSettings(tweaks, installerSettings);

				if (!installerSettings.equals(userSettings))
				{
					Util.writeConfig(installerSettings, fileKey);
				}
			} else
			{
				if (!Files.exists(fileKey.getParent()))
				{
					Files.createDirectories(fileKey.getParent());
				}

				Util.writeConfig(installerSettings, fileKey);
			}

			return tweaks;
		} catch (IOException | ConfigParseException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static TweakSettings getConfig()
	{
		return config;
	}


	public static String init(LaunchTarget launchArgs)
	{
		boolean validLoader;
		// Only a ModClassLoader loader is accepted; any other loader fails at once.
		if (FcBootstrap.class.getClassLoader() instanceof ModClassLoader)
		{
			validLoader = true;
		} else
		{
			validLoader = false;
		}

		if (!validLoader)
		{
			IllegalStateException error = new IllegalStateException("invalid classloader setup");
			throw error;
		} else
		{
			String gameDir = null;
			int i = 0;

			while (true)
			{
				int argCount = launchArgs.args.size();
				if (i >= argCount)
				{
					break;
				}

				String arg = (String) launchArgs.args.get(
						i);
				// The first --gameDir wins, in "--gameDir=x" or "--gameDir x" form. A trailing
				// "--gameDir" with no value is skipped and scanning goes on.
				if (arg.startsWith("--gameDir="))
				{
					gameDir = arg.substring("--gameDir=".length());
					break;
				}

				if (arg.equals("--gameDir"))
				{
					int next = i + 1;
					int count = launchArgs.args.size();
					if (next < count)
					{
						gameDir = (String) launchArgs.args.get(
								i + 1);
						break;
					}
				}

				++i;
			}

			TweakSettings config = loadConfig(gameDir);
			// Set before the loader hooks below, so code reached through them can call
			// getConfig(). Before this point it returns null.
			FcBootstrap.config = config;
			ModClassLoader classLoader = Launcher.getClassLoader();
			ClassNameFilter filter = new ClassNameFilter();
			LaunchUtils.addFilter(classLoader, filter);
			LoaderExtension extension = new LoaderExtension();
			classLoader.addExtension(extension);
			Util.setup();
			LwjglClassExclusions lwjglExclusions = new LwjglClassExclusions();
			Util.register(lwjglExclusions);
			ExtraClassExclusions extraExclusions = new ExtraClassExclusions();
			Util.register(extraExclusions);
			// Name of the class and method the launcher is to run next.
			String entryClass = "miteren.LaunchBootstrap.launch";
			return entryClass;
		}
	}
}
