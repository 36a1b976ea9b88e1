package buzz.getcoco.iot.android;

import buzz.getcoco.iot.CocoClient;

/** The Android {@link CocoClient.Creator}. */
public class CreatorEx extends CocoClient.Creator {
}
