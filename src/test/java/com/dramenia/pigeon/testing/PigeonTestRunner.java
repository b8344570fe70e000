/*
 * Chooses, for each test class, which app's manifest and aapt resource package Robolectric loads,
 * by returning build-system properties in place of the ones a build would supply; it also shares
 * the stubs.server classes across Robolectric's per-test class loaders.
 */
package com.dramenia.pigeon.testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.File;
import java.util.Properties;

/** Runs a test against one app's manifest and resource package (target/<app>.ap_ made by aapt). */
public class PigeonTestRunner extends RobolectricTestRunner {
    public PigeonTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        App app = getTestClass().getJavaClass().getAnnotation(App.class);
        // An @App annotation on the test class wins; without one, the pigeon.app system property
        // names the app, and "parent" is used when that is unset too, so @App("x") yields
        // target/x.ap_ and src/x/AndroidManifest.xml.
        String name = app != null ? app.value() : System.getProperty("pigeon.app", "parent");
        Properties properties = new Properties();
        // getAbsolutePath resolves these relative paths against the JVM's working directory, so
        // tests must run from the project root.
        properties.setProperty("android_resource_apk", new File("target/" + name + ".ap_").getAbsolutePath());
        properties.setProperty("android_merged_manifest", new File("src/" + name + "/AndroidManifest.xml").getAbsolutePath());
        properties.setProperty("android_custom_package", "com.dramenia.pigeon");
        return properties;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The server stand-in lives outside the sandboxes, so one server serves every test.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.server").build();
    }
}
