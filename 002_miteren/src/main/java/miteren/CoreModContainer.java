/*
 * Serves as the Forge mod container for the core component, using its own instance as the mod
 * object. The constructor builds metadata, enforces a single instance and verifies the signature.
 * registerBus swaps the EventBus exception handler when it can and subscribes this object. On
 * pre-initialization it stops loading if the core state was never initialized; otherwise it
 * instantiates side-specific classes by name and starts a VersionChecker.
 */
package miteren;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import miteren.launch.Main;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.common.DummyModContainer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.LoadController;
import net.minecraftforge.fml.common.event.FMLModIdMappingEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerAboutToStartEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.relauncher.Side;

public class CoreModContainer extends DummyModContainer {
	@Override
	public List getDependencies() {
		return getMetadata().dependencies;
	}

	@Override
	public File getSource() {
		Path jar = AsmUtil.findCodeSource(Main.class);
		// Returns null when no code source path for Main is found.
		return jar != null ? jar.toFile() : null;
	}

	@Override
	public Set getRequirements() {
		return getMetadata().requiredMods;
	}

	@Override
	public boolean registerBus(EventBus bus, LoadController controller) {
		// The handler is replaced reflectively only when the field is found; otherwise the bus
		// keeps its own handler.
		Field field = AsmUtil.findField(EventBus.class, "subscriberExceptionHandler", false);
		if (field != null) AsmUtil.setField(field, bus, new EventBusExceptionHandler());
		bus.register(this);
		return true;
	}

	@Subscribe
	public void onServerStarting(FMLServerStartingEvent evt) {}

	@Subscribe
	public void onModIdMapping(FMLModIdMappingEvent evt) {
		MiteRenUtils.initClientHooks();
	}

	@Override
	public Object getMod() {
		return this;
	}

	public CoreModContainer() {
		super(MiteRenUtils.createModMetadata());
		// A second construction throws, so instance always refers to the first container.
		if (instance != null) throw new IllegalStateException();
		instance = this;

		MiteRenUtils.verifySignature(this);
	}

	public boolean matches(Object mod) {
		return mod == this;
	}

	public Certificate getSigningCertificate() {
		Certificate[] certs = getClass().getProtectionDomain().getCodeSource().getCertificates();
		// Returns a certificate only when exactly one is present; unsigned or multiply signed code
		// yields null.
		if (certs != null && certs.length == 1) return certs[0];
		return null;
	}

	public static boolean coreLoaded = false;

	public static VersionChecker core;

	public static PlayerAccess proxy;

	private static CoreModContainer instance;

	@Subscribe
	public void onServerAboutToStart(FMLServerAboutToStartEvent evt) {
		Thread.currentThread();
		MiteRenUtils.initClientHooks();
	}

	@Subscribe
	public void onPreInit(FMLPreInitializationEvent evt) {
		if (!CoreState.initialized) {
			Path jar = AsmUtil.findCodeSource(Main.class);
			byte[] classData = null;
			if (jar != null) classData = AsmUtil.readAllBytes(jar, null);
			// Arrays.hashCode of the jar bytes, printed as eight hex digits; it is 0 when the jar
			// is unknown or unread.
			int checksum = classData != null ? Arrays.hashCode(classData) : 0;

			String msg = String.format(
				"[%s (%08x)]: The core mod component of MiteRen isn't loaded. Do not add MiteRen to another jar or install it as a \"jar mod\". It has to be put into the mods folder instead.",
				jar != null ? jar.getFileName().toString() : "null",
				checksum
			);

			System.err.println(msg);
			// The message is printed as well as thrown, and the throw ends pre-initialization.
			throw AsmUtil.createException(msg);
		}

		// Checked only when assertions are enabled.
		assert (FMLCommonHandler.instance().getSide() == Side.CLIENT) == AsmUtil.isClient();

		try {
			// The side picks one pair of classes; the first of each pair becomes proxy, and any
			// reflection failure is rethrown wrapped in a RuntimeException.
			if (AsmUtil.isClient()) {
				proxy = (PlayerAccess)Class.forName("miteren.dq").newInstance();
				Class.forName("miteren.eT").newInstance();
			} else {
				proxy = (PlayerAccess)Class.forName("miteren.eB").newInstance();
				Class.forName("miteren.hP").newInstance();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		AsmUtil.isClient();
		AsmUtil.logInfo(
			ModLog.logger,
			"%s %s%s loaded.",
			new Object[] { "Miteren", "2.0.136", " (test build)" }
		);

		MiteRenUtils.core(core = new VersionChecker());
	}
}
