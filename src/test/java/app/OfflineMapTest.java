package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.activities.MainActivity;
import app.activities.MapActivity;

import bratania.android.phd_play_apk_expansion_files.Files;

import org.junit.Test;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.map.android.view.MapView;

/** J4 the offline map: Home → Offline map → MapActivity on the main file. */
public class OfflineMapTest extends Phone {

    @Test
    public void showsTheMainFileAroundMonrovia() throws Exception {
        final MainActivity main = home();
        tap(main, R.string.fragment__home__text__offline_map);
        final Activity map = start(started());
        assertEquals(MapActivity.class, map.getClass());
        final MapView view = map.findViewById(R.id.map);
        final MapPosition position = view.getModel().mapViewPosition.getMapPosition();
        assertEquals(6.30, position.latLong.latitude, 0.01);
        assertEquals(-10.80, position.latLong.longitude, 0.01);
        assertEquals(12, position.zoomLevel);
        assertEquals(1, view.getLayerManager().getLayers().size());
        assertEquals("", dialogText());
    }

    @Test
    public void aMissingFileEndsInApologies() throws Exception {
        final MainActivity main = home();
        Files.getMainFile(app).delete();
        tap(main, R.string.fragment__home__text__offline_map);
        final Activity map = start(started());
        assertTrue(dialogText().contains(app.getString(R.string.msg__error__apologies)));
        assertFalse(map.isFinishing());
        tap(map, R.string.close);
        assertTrue(map.isFinishing());
    }
}
