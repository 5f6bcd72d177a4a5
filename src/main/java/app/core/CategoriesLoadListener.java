/*
 * Turns the result of a Firestore category query into Category objects, saves them through
 * LinkRepository and records the catsVersion it was created with. It then sends an
 * ACTION_ITEMS_UPDATED local broadcast so other parts of the app can refresh. The service only
 * supplies the context for that broadcast, and the version is stored only after a non-empty save.
 */
package app.core;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lornerex.images.AppStartupService;

import app.core.model.Category;
import app.core.db.LinkRepository;
import app.core.util.AppUtils;
import app.core.util.DebugLog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoriesLoadListener implements OnCompleteListener<QuerySnapshot> {
    public final AppStartupService service;
    public final long catsVersion;

    public CategoriesLoadListener(AppStartupService service, long catsVersion) {
        this.service = service;
        this.catsVersion = catsVersion;
    }

    @Override
    public void onComplete(Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            List<Category> categories = new ArrayList<>();
            for (QueryDocumentSnapshot document : task.getResult()) {
                Map<String, Object> objectMap = document.getData();
                // Each field is cast directly, so a stored value of another type throws
                // ClassCastException and ends the whole callback.
                String title = (String) objectMap.get("NAME");

                Category category = new Category();
                category.index_path = (String) objectMap.get("TAGS");
                // String.valueOf turns a numeric ID into its text and a missing ID into the string
                // "null".
                category.id = String.valueOf(objectMap.get("ID"));
                category.link = (String) objectMap.get("LINK");
                // POS is optional; when it is absent, pos keeps its default.
                if (objectMap.containsKey("POS"))
                    category.pos = (Long) objectMap.get("POS");
                category.title = title;
                categories.add(category);
            }

            // An empty result leaves the stored categories and saved version untouched, but the
            // broadcast below still goes out.
            if (!categories.isEmpty()) {
                LinkRepository.saveCategories(categories);
                AppUtils.saveLong("cats_version", this.catsVersion);
            }
            Intent intent = new Intent();
            intent.setAction("ACTION_ITEMS_UPDATED");
            // A failure to broadcast is only printed.
            try {
                LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DebugLog.logVerbose("Error getting documents4: ", task.getException());
        }
    }
}
