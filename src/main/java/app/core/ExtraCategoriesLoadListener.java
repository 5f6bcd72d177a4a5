/*
 * Converts a Firestore query result into HomeSection entries and collects the ids whose documents
 * are flagged show_extra_main. For a non-empty result, it resets the stored show_extra_main value
 * and re-appends each flagged id. It then saves the sections through LinkRepository and records
 * extraCatsVersion. Every successful query ends with an ACTION_ITEMS_UPDATED local broadcast, even
 * one that returned nothing.
 */
package app.core;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lornerex.images.AppStartupService;

import app.core.model.HomeSection;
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

public class ExtraCategoriesLoadListener implements OnCompleteListener<QuerySnapshot> {
    public final AppStartupService service;
    public final long extraCatsVersion;

    public ExtraCategoriesLoadListener(AppStartupService service, long extraCatsVersion) {
        this.service = service;
        this.extraCatsVersion = extraCatsVersion;
    }

    @Override
    public void onComplete(Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            List<HomeSection> categories = new ArrayList<>();
            List<String> extraCatList = new ArrayList<>();
            for (QueryDocumentSnapshot document : task.getResult()) {
                Map<String, Object> objectMap = document.getData();
                // Keys here are lower-case, unlike the upper-case keys read for plain categories.
                String title = (String) objectMap.get("name");
                HomeSection category = new HomeSection();
                category.ps = (String) objectMap.get("ps");
                category.id = (String) objectMap.get("id");
                category.link = (String) objectMap.get("link");

                // The flag is optional, and a missing key means the id is not flagged. A key that
                // is present but null would throw on unboxing.
                if (objectMap.containsKey("show_extra_main")) {
                    if ((Boolean) objectMap.get("show_extra_main")) {
                        extraCatList.add(category.getId());
                    }
                }
                category.title = title;
                categories.add(category);
            }
            if (!categories.isEmpty()) {
                // The stored value is reset before appendExtraMain runs once for each flagged id,
                // in query order.
                AppUtils.saveString("show_extra_main", "");
                for (String catId : extraCatList) {
                    AppUtils.appendExtraMain(catId);
                }
                LinkRepository.saveExtraCategories(categories, service.getApplicationContext());
                // The version is recorded only after the sections are saved, so an empty result
                // keeps the previous version.
                AppUtils.saveLong("extra_cats_version", this.extraCatsVersion);
            }

            Intent intent = new Intent();
            intent.setAction("ACTION_ITEMS_UPDATED");
            try {
                LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DebugLog.logVerbose("Error getting documents3: ", task.getException());
        }
    }
}
