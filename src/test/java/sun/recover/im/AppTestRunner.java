package sun.recover.im;

import java.util.regex.Pattern;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for this app. Robolectric never loads classes whose names start with "sun." (the JDK's) into
 * its Android sandbox, so the app's own packages (sun.recover, sun.subaux, ...) would see the plain, unshadowed
 * Android jar. This runner lets the sandbox load them too; everything else is Robolectric's default.
 */
public class AppTestRunner extends RobolectricTestRunner {
    private static final String[] APP_PACKAGES = {"sun.recover.", "sun.subaux.", "sun.huaweipush.", "sun.xiaomipush."};
    private static final Pattern R_CLASS = Pattern.compile(".*\\.R(|\\$[a-z]+)$");

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        TestServers.trustMeetingCertificate();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
                b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                for (String p : APP_PACKAGES) {
                    if (name.startsWith(p)) {
                        return !R_CLASS.matcher(name).matches() && !b.classesToNotAcquire.contains(name);
                    }
                }
                return super.shouldAcquire(name);
            }
        };
    }
}
