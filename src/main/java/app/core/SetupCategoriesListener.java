/*
 * Loads home sections for the setup screen from a Firestore query. It rebuilds the show_extra_main
 * ids and saves the sections through LinkRepository, using the activity's application context. It
 * records no version and sends no broadcast, so the save itself notifies nothing else.
 */
package app.core;

import com.lornerex.images.SetupActivity;

import app.core.model.HomeSection;
import app.core.util.AppUtils;
import app.core.util.DebugLog;
import app.core.db.LinkRepository;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SetupCategoriesListener implements OnCompleteListener<QuerySnapshot> {
    public final SetupActivity activity;

    public SetupCategoriesListener(SetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            List<HomeSection> categories = new ArrayList<>();
            List<String> extraCatList = new ArrayList<>();
            for (QueryDocumentSnapshot document : task.getResult()) {
                Map<String, Object> objectMap = document.getData();
                String title = (String) objectMap.get("name");
                HomeSection category = new HomeSection();
                category.ps = (String) objectMap.get("ps");
                category.id = (String) objectMap.get("id");
                category.link = (String) objectMap.get("link");

                if (objectMap.containsKey("show_extra_main")) {
                    // A show_extra_main value of true adds the id to the flagged list; false or an
                    // absent key leaves it out.
                    if ((Boolean) objectMap.get("show_extra_main")) {
                        extraCatList.add(category.getId());
                    }
                }
                category.title = title;
                categories.add(category);
            }
            // An empty result keeps both the saved sections and the stored flag value as they
            // were.
            if (!categories.isEmpty()) {
                AppUtils.saveString("show_extra_main", "");
                for (String catId : extraCatList) {
                    AppUtils.appendExtraMain(catId);
                }
                LinkRepository.saveExtraCategories(categories, activity.getApplicationContext());
            }
        } else {
            DebugLog.logVerbose("Error getting documents: ", task.getException());
        }
    }
}
