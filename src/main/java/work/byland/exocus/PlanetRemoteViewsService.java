/*
 * Hands each collection request a new PlanetRemoteViewsFactory built from that request's intent.
 */
package work.byland.exocus;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class PlanetRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new PlanetRemoteViewsFactory(getApplicationContext(), intent);
    }
}
