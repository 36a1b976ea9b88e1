/*
 * Checks under Robolectric what ConfiguratorEx does with an app's manifest meta-data. It reads the
 * client id from the meta-data, builds a Configurator with a CreatorEx creator, and builds a
 * platform that reports the app's files and cache directories and a JSON list of capability ids.
 * Overrides made after the platform is obtained still show through it. An auth callback reaches a
 * LiveData listener once the main looper runs.
 */
package buzz.getcoco.iot.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;

import buzz.getcoco.iot.Capability.CapabilityId;
import buzz.getcoco.iot.PlatformInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfiguratorExTest {
  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * Gives every test the same minimal manifest, in which only the client id key is set, to
   * "client-1".
   */
  private ConfiguratorEx configurator() {
    Bundle metaData = new Bundle();
    metaData.putString("buzz.getcoco.auth.client_id", "client-1");
    return new ConfiguratorEx(Example.app(metaData));
  }

  @Test
  public void createsAConfiguratorFromTheApp() {
    ConfiguratorEx configurator = configurator();
    assertTrue(configurator.createConfigurator().getCreator() instanceof CreatorEx);
    PlatformInterface platform = configurator.createConfigurator().getPlatform();
    assertEquals("client-1", platform.getClientId());
    assertEquals(context.getFilesDir().getAbsolutePath(), platform.getCwdPath());
    assertEquals(context.getCacheDir().getAbsolutePath(), platform.getDownloadPath());
    // With no override the list follows the stub enum's declaration order GAMMA, ALPHA, BETA,
    // giving 3, 1, 2.
    assertEquals("{\"appCapabilities\":[3,1,2]}", platform.getAppAccessList());
  }

  @Test
  public void overridesReachACreatedPlatform() {
    ConfiguratorEx configurator = configurator();
    PlatformInterface platform = configurator.createConfigurator().getPlatform();
    // The overrides come after getPlatform(), so these asserts show that the platform reads the
    // configurator's current values rather than a snapshot.
    configurator.overrideWorkingDirectory("/w").overrideDownloadDirectory("/d")
        .overrideAppCapabilities(CapabilityId.BETA, CapabilityId.GAMMA, CapabilityId.ALPHA);
    assertEquals("/w", platform.getCwdPath());
    assertEquals("/d", platform.getDownloadPath());
    // The arguments BETA, GAMMA, ALPHA (2, 3, 1) come out as 1, 2, 3, so the overridden list is in
    // ascending id order, not argument order.
    assertEquals("{\"appCapabilities\":[1,2,3]}", platform.getAppAccessList());
    // The cast makes the varargs parameter itself null, not an array holding one null, and that
    // gives an empty list.
    configurator.overrideAppCapabilities((CapabilityId[]) null);
    assertEquals("{\"appCapabilities\":[]}", platform.getAppAccessList());
  }

  @Test
  public void authCallbackReachesTheListener() {
    MutableLiveData<Pair<String, String>> auth = new MutableLiveData<>();
    ConfiguratorEx configurator = configurator().setAuthListener(auth);
    configurator.createConfigurator().getPlatform().authCallback("auth", "token");
    // Runs the tasks queued on the main looper, so a delivery posted there has happened before the
    // value is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(new Pair<>("auth", "token"), auth.getValue());
    // With the listener cleared, the callback only has to not throw, so nothing is asserted.
    configurator.setAuthListener(null).createConfigurator().getPlatform().authCallback("a", "t");
  }

  @Test
  public void missingClientIdOrPackageThrows() {
    assertEquals("buzz.getcoco.auth.client_id missing from manifest", assertThrows(
        NullPointerException.class, () -> new ConfiguratorEx(Example.app(new Bundle()))).getMessage());
    assertThrows(NullPointerException.class, () -> new ConfiguratorEx(Example.app(null)));
    shadowOf(context.getPackageManager()).removePackage(context.getPackageName());
    // Passes the raw context, because Example.app would need the package info that was just
    // removed.
    assertThrows(IllegalArgumentException.class, () -> new ConfiguratorEx(context));
  }
}
