/*
 * Runs the library end to end as a usage example. It fakes an app manifest that holds a client id,
 * then chains overrides and an auth listener onto ConfiguratorEx before building the platform. It
 * then plays the SDK's part by firing the auth callback and printing what the platform reports.
 */
package buzz.getcoco.iot.android;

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

/** The library's example: {@code mvn -B -q test -Dtest=Example}. */
@RunWith(RobolectricTestRunner.class)
public class Example {
  /** The app's part: the meta-data of its manifest. */
  static Context app(final Bundle metaData) {
    // Edits, in place, the package info held by Robolectric's package manager, so code that later
    // reads the app's meta-data sees this Bundle, and a null Bundle is accepted.
    Context context = RuntimeEnvironment.getApplication();
    shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
        .applicationInfo.metaData = metaData;
    return context;
  }

  @Test
  public void run() {
    Bundle metaData = new Bundle();
    metaData.putString("buzz.getcoco.auth.client_id", "example-client");
    MutableLiveData<Pair<String, String>> auth = new MutableLiveData<>();
    // The working directory is not overridden, so the printed cwd is the app's files directory,
    // while the download path prints "/tmp/coco".
    PlatformInterface platform = new ConfiguratorEx(app(metaData))
        .overrideDownloadDirectory("/tmp/coco")
        .overrideAppCapabilities(CapabilityId.BETA, CapabilityId.ALPHA)
        .setAuthListener(auth)
        .createConfigurator()
        .getPlatform();

    // The SDK's part.
    platform.authCallback("authorization-endpoint", "token-endpoint");
    // Without idling the main looper, auth.getValue() could still be null when printed.
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println(platform.getClientId() + "\n" + platform.getCwdPath() + "\n"
        + platform.getDownloadPath() + "\n" + platform.getAppAccessList() + "\n" + auth.getValue());
  }
}
