package miteren.bootstrap;

import miteren.ClassNameFilter;
import miteren.ConfigParseException;
import miteren.ExtraClassExclusions;
import miteren.NamedLogSource;
import miteren.LoaderExtension;
import miteren.LwjglClassExclusions;
import miteren.ConfigSection;
import miteren.LogSource;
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
	public static final LogSource log = new NamedLogSource("Core");
	private static TweakSettings config;

	// Loads the bundled defaults, overlays the user's config file and writes the file back when it differs.
	private static final TweakSettings loadConfig(String gameDir)
	{
		// Must be registered before any config is read so Toggle values can be parsed.
		Util.registerParser(Toggle.class, Toggle.parser);
		TweakSettings tweaks = new TweakSettings();

		try
		{
			ConfigSection bundledSettings = Util.readConfigResource(FcBootstrap.class.getClassLoader(), "miteren/config.ini");
			Util.applySettings(bundledSettings, tweaks);

			// With no --gameDir the working directory is used, e.g. "./config/miteren.ini".
			if (gameDir == null)
			{
				gameDir = ".";
			}

			Path configFile = Paths.get(gameDir, "config", "miteren.ini");

			if (Files.exists(configFile))
			{
				ConfigSection userSettings = Util.readConfigFile(configFile);
				Util.applySettings(userSettings, tweaks);
				// bundledSettings now holds the merged values. The file is rewritten only when
				// they differ from what the user's file held, which also adds missing keys.
				Util.storeSettings(tweaks, bundledSettings);

				if (!bundledSettings.equals(userSettings))
				{
					Util.writeConfig(bundledSettings, configFile);
				}
			} else
			{
				if (!Files.exists(configFile.getParent()))
				{
					Files.createDirectories(configFile.getParent());
				}

				Util.writeConfig(bundledSettings, configFile);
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
		// Only a ModClassLoader loader is accepted; any other loader fails at once.
		if (!(FcBootstrap.class.getClassLoader() instanceof ModClassLoader))
		{
			throw new IllegalStateException("invalid classloader setup");
		}

		String gameDir = null;

		for (int i = 0; i < launchArgs.args.size(); ++i)
		{
			String arg = launchArgs.args.get(i);
			// The first --gameDir wins, in "--gameDir=x" or "--gameDir x" form. A trailing
			// "--gameDir" with no value is skipped and scanning goes on.
			if (arg.startsWith("--gameDir="))
			{
				gameDir = arg.substring("--gameDir=".length());
				break;
			}

			if (arg.equals("--gameDir") && i + 1 < launchArgs.args.size())
			{
				gameDir = launchArgs.args.get(i + 1);
				break;
			}
		}

		// Set before the loader hooks below, so code reached through them can call
		// getConfig(). Before this point it returns null.
		config = loadConfig(gameDir);
		ModClassLoader classLoader = Launcher.getClassLoader();
		LaunchUtils.addFilter(classLoader, new ClassNameFilter());
		classLoader.addExtension(new LoaderExtension());
		Util.setup();
		Util.register(new LwjglClassExclusions());
		Util.register(new ExtraClassExclusions());
		// Name of the class and method the launcher is to run next.
		return "miteren.LaunchBootstrap.launch";
	}
}
