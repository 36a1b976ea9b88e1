/*
 * Collects the Android file paths, the manifest client id, a list of capability ids and an auth
 * LiveData, then gives them to the Coco client through an anonymous PlatformInterface built in
 * createConfigurator. The constructor fills defaults from the Context, and the override and setter
 * methods return this so they can be chained. The platform methods read the fields each time they
 * are called, so changes made after createConfigurator still reach the client. Auth endpoints come
 * back out by being posted to the LiveData.
 */
package buzz.getcoco.iot.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;

import buzz.getcoco.iot.Capability;
import buzz.getcoco.iot.CocoClient;
import buzz.getcoco.iot.PlatformInterface;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builds a {@link CocoClient.Configurator} for Android.
 */
public class ConfiguratorEx {
  /**
   * JSON key under which getAppCapabilities wraps the capability id array.
   */
  private static final String APP_CAPABILITIES_KEY = "appCapabilities";

  private final String clientId;
  private String cwdPath;
  private String downloadPath;
  /**
   * By default this holds every CapabilityId in enum order; only overrideAppCapabilities sorts it.
   */
  private final List<Integer> appCapabilities;
  /**
   * setAuthListener may replace this with null, which authCallback checks for.
   */
  private MutableLiveData<Pair<String, String>> authListener = new MutableLiveData<>();

  public ConfiguratorEx(final Context context) {
    this.cwdPath = context.getFilesDir().getAbsolutePath();
    this.downloadPath = context.getCacheDir().getAbsolutePath();

    this.appCapabilities = new ArrayList<>();
    for (Capability.CapabilityId c : Capability.CapabilityId.values()) {
      this.appCapabilities.add(c.getInt());
    }

    try {
      ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
          context.getPackageName(), PackageManager.GET_META_DATA);
      // A manifest with no meta-data fails here with NullPointerException, and a missing client id
      // key fails on the next line with its own message.
      Bundle metadata = Objects.requireNonNull(appInfo.metaData);
      clientId = Objects.requireNonNull(metadata.getString("buzz.getcoco.auth.client_id"),
          "buzz.getcoco.auth.client_id missing from manifest");
    } catch (PackageManager.NameNotFoundException e) {
      throw new IllegalArgumentException("initialize client_id in app manifest", e);
    }
  }

  /** Overrides the working directory. */
  public ConfiguratorEx overrideWorkingDirectory(final String cwdPath) {
    this.cwdPath = cwdPath;
    return this;
  }

  /** Overrides the download path. */
  public ConfiguratorEx overrideDownloadDirectory(final String downloadPath) {
    this.downloadPath = downloadPath;
    return this;
  }

  /** Overrides the app capabilities. */
  public ConfiguratorEx overrideAppCapabilities(final Capability.CapabilityId... capabilities) {
    // The list is cleared before the null check, so passing null leaves it empty and the client
    // gets {"appCapabilities":[]}.
    this.appCapabilities.clear();
    if (null == capabilities) {
      return this;
    }
    for (Capability.CapabilityId c : capabilities) {
      this.appCapabilities.add(c.getInt());
    }
    // Ids are kept in ascending order, so passing ids 5 then 2 stores [2, 5].
    Collections.sort(this.appCapabilities);
    return this;
  }

  /**
   * Sets the auth listener.
   *
   * @param authObservable The var to listen on.
   * @return This class.
   */
  public ConfiguratorEx setAuthListener(final MutableLiveData<Pair<String, String>> authObservable) {
    this.authListener = authObservable;
    return this;
  }

  /** Creates a {@link CocoClient.Configurator} instance. */
  public CocoClient.Configurator createConfigurator() {
    return new CocoClient.Configurator()
            .withCreator(new CreatorEx())
            .withPlatform(new PlatformInterface() {
              @Override
              public String getCwdPath() {
                return cwdPath;
              }

              @Override
              public String getDownloadPath() {
                return downloadPath;
              }

              @Override
              public String getClientId() {
                return clientId;
              }

              @Override
              public String getAppAccessList() {
                return getAppCapabilities();
              }

              @Override
              public void authCallback(final String authorizationEndpoint, final String tokenEndpoint) {
                if (null != authListener) {
                  // postValue lets this callback run on any thread; the pair holds the
                  // authorization endpoint first and the token endpoint second.
                  authListener.postValue(new Pair<>(authorizationEndpoint, tokenEndpoint));
                }
              }
            });
  }

  /**
   * Builds a fresh JSON string such as {"appCapabilities":[2,5]} from the current list on every
   * call.
   */
  private String getAppCapabilities() {
    JsonObject capabilitiesJson = new JsonObject();
    JsonArray capabilities = new JsonArray();
    for (Integer capId : appCapabilities) {
      capabilities.add(capId);
    }
    capabilitiesJson.add(APP_CAPABILITIES_KEY, capabilities);

    return capabilitiesJson.toString();
  }
}
