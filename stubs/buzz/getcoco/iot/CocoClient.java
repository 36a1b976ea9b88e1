// Stand-in for the IoT SDK's client: a Configurator that keeps its creator and platform.
package buzz.getcoco.iot;

public class CocoClient {
  public static class Creator {
  }

  public static class Configurator {
    private Creator creator;
    private PlatformInterface platform;

    public Configurator withCreator(final Creator creator) {
      this.creator = creator;
      return this;
    }

    public Configurator withPlatform(final PlatformInterface platform) {
      this.platform = platform;
      return this;
    }

    public Creator getCreator() {
      return creator;
    }

    public PlatformInterface getPlatform() {
      return platform;
    }
  }
}
