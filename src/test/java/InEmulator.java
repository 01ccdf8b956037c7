import org.junit.Before;
import org.junit.Test;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs a test class on the phone: it starts MicroEmulator headless with the real MIDlet
 * GameAppBase, and loads the test class through the MIDlet's own class loader, so that the test
 * sees the game's classes, statics and resources as the game itself does.
 */
public class InEmulator extends BlockJUnit4ClassRunner {
    public InEmulator(Class testClass) throws Exception {
        super(load(testClass));
    }

    private static Class load(Class testClass) throws Exception {
        Headless.main(new String[] {"GameAppBase"});
        MIDletClassLoader loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        loader.addURL(testClass.getProtectionDomain().getCodeSource().getLocation());
        // JUnit finds the tests by these annotations, so they stay the runner's own classes, and
        // so does the bridge that tells which MIDlet the emulator runs.
        loader.disableClassPreporcessing(Test.class);
        loader.disableClassPreporcessing(Before.class);
        loader.disableClassPreporcessing(MIDletBridge.class);
        return loader.loadClass(testClass.getName());
    }
}
