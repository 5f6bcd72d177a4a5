package app.core;

import android.content.Intent;

import b.r.a.a_2;

import com.lornerex.images.AppStartupService;

import app.core.model.Category;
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
 * Stores categories and the version they came from, then broadcasts ACTION_ITEMS_UPDATED.
 */
public class CategoriesLoadListener implements d_2<d0> {
    public final AppStartupService service;
    public final long catsVersion;

    public CategoriesLoadListener(AppStartupService service, long catsVersion) {
        this.service = service;
        this.catsVersion = catsVersion;
    }

    @Override
    public void a(i_2<d0> task) {
        if (task.e()) {
            List<Category> categories = new ArrayList<>();
            for (c0 document : task.b()) {
                Map<String, Object> objectMap = document.b();
                String title = (String) objectMap.get("NAME");

                Category category = new Category();
                category.index_path = (String) objectMap.get("TAGS");
                // String.valueOf accepts a numeric ID and turns a missing ID into "null".
                category.id = String.valueOf(objectMap.get("ID"));
                category.link = (String) objectMap.get("LINK");
                if (objectMap.containsKey("POS"))
                    category.pos = (Long) objectMap.get("POS");
                category.title = title;
                categories.add(category);
            }

            if (!categories.isEmpty()) {
                LinkRepository.saveCategories(categories);
                // The version is saved only with non-empty data, so an empty result is retried
                // later.
                AppUtils.saveLong("cats_version", this.catsVersion);
            }
            // The broadcast is sent even when nothing was saved.
            Intent intent = new Intent();
            intent.setAction("ACTION_ITEMS_UPDATED");
            try {
                a_2.a(service.getApplicationContext()).a(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DebugLog.logVerbose("Error getting documents4: ", task.a());
        }
    }
}
