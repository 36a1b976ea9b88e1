// Stand-in for the IoT SDK's capabilities: a few ids, not in ascending order.
package buzz.getcoco.iot;

public class Capability {
  public enum CapabilityId {
    GAMMA(3), ALPHA(1), BETA(2);

    private final int id;

    CapabilityId(final int id) {
      this.id = id;
    }

    public int getInt() {
      return id;
    }
  }
}
