package app.core;

import android.content.Intent;

import b.r.a.a_2;

import com.lornerex.images.AppStartupService;

import app.core.model.HomeSection;
import app.core.db.LinkRepository;
import app.core.util.AppUtils;
import app.core.util.DebugLog;

import d.e.b.a.n.d_2;
import d.e.b.a.n.i_2;
import d.e.d.s.c0;
import d.e.d.s.d0;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Like the categories listener, but for home sections; it also rebuilds the show_extra_main id
 * list and records the extra categories version.
 */
public class ExtraCategoriesLoadListener implements d_2<d0> {
    public final AppStartupService service;
    public final long extraCatsVersion;

    public ExtraCategoriesLoadListener(AppStartupService service, long extraCatsVersion) {
        this.service = service;
        this.extraCatsVersion = extraCatsVersion;
    }

    @Override
    public void a(i_2<d0> task) {
        if (task.e()) {
            List<HomeSection> categories = new ArrayList<>();
            List<String> extraCatList = new ArrayList<>();
            for (c0 document : task.b()) {
                Map<String, Object> objectMap = document.b();
                String title = (String) objectMap.get("name");
                HomeSection category = new HomeSection();
                category.ps = (String) objectMap.get("ps");
                category.id = (String) objectMap.get("id");
                category.link = (String) objectMap.get("link");

                if (objectMap.containsKey("show_extra_main")) {
                    // A key present with a null value makes the unboxing throw.
                    if ((Boolean) objectMap.get("show_extra_main")) {
                        extraCatList.add(category.getId());
                    }
                }
                category.title = title;
                categories.add(category);
            }
            if (!categories.isEmpty()) {
                // Clears the list before appending, so only ids from this result stay.
                AppUtils.saveString("show_extra_main", "");
                for (String catId : extraCatList) {
                    AppUtils.appendExtraMain(catId);
                }
                LinkRepository.saveExtraCategories(categories, service.getApplicationContext());
                // Saved only after a non-empty result, so an empty one leaves the old version in
                // place and is fetched again.
                AppUtils.saveLong("extra_cats_version", this.extraCatsVersion);
            }

            // Broadcast on any successful query, including an empty one.
            Intent intent = new Intent();
            intent.setAction("ACTION_ITEMS_UPDATED");
            try {
                a_2.a(service.getApplicationContext()).a(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DebugLog.logVerbose("Error getting documents3: ", task.a());
        }
    }
}
