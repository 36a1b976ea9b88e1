// Stand-in for the IoT SDK's platform interface.
package buzz.getcoco.iot;

public interface PlatformInterface {
  String getCwdPath();

  String getDownloadPath();

  String getClientId();

  String getAppAccessList();

  void authCallback(String authorizationEndpoint, String tokenEndpoint);
}
