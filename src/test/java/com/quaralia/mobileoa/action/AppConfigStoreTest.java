/*
 * Checks how AppConfigStore saves module configs, how it leaves out modules hidden by per-user
 * preferences, and how it groups modules by the typename in their params. The module helper builds
 * small models for these checks.
 */
package com.quaralia.mobileoa.action;

import static org.junit.Assert.assertEquals;

import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.mobileoa.model.MOAAppConfigModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppConfigStoreTest {

    static MOAAppConfigModel module(String id, String typename) {
        MOAAppConfigModel m = new MOAAppConfigModel();
        m.moduleId = id;
        m.moduleName = "模块" + id;
        m.imageUrl = "img/" + id + ".png";
        // A null typename gives empty params, while "" gives a typename key with an empty value;
        // the second test uses both forms.
        m.params = typename == null ? "" : "{\"typename\":\"" + typename + "\"}";
        return m;
    }

    static List<String> ids(List<MOAAppConfigModel> list) {
        List<String> ids = new ArrayList<>();
        for (MOAAppConfigModel m : list) {
            ids.add(m.moduleId);
        }
        return ids;
    }

    @Test
    public void savedModulesComeBackInOrderAndRepeatedIdKeepsLast() {
        AppConfigStore.saveAppConfigs(Arrays.asList(module("a", "办公"), module("b", "查询"), module("c", "办公")));
        assertEquals(Arrays.asList("a", "b", "c"), ids(AppConfigStore.getAllAppConfigs()));
        assertEquals("img/b.png", AppConfigStore.getAllAppConfigs().get(1).imageUrl);

        // An empty list leaves the three stored modules in place, so saving it does not clear the
        // store.
        AppConfigStore.saveAppConfigs(new ArrayList<MOAAppConfigModel>());
        assertEquals(3, AppConfigStore.getAllAppConfigs().size());

        MOAAppConfigModel renamed = module("a", "办公");
        renamed.moduleName = "新名称";
        // The two entries with id a collapse into one, and the later entry, named 新名称, is the one
        // that comes back.
        AppConfigStore.saveAppConfigs(Arrays.asList(module("a", "办公"), renamed));
        assertEquals(Arrays.asList("a"), ids(AppConfigStore.getAllAppConfigs()));
        assertEquals("新名称", AppConfigStore.getAllAppConfigs().get(0).moduleName);
    }

    @Test
    public void hiddenModulesAreLeftOutAndTheRestGroupByTypeName() throws Exception {
        AppConfigStore.saveAppConfigs(Arrays.asList(module("a", "办公"), module("b", "查询"), module("c", "办公"), module("d", null), module("e", "")));
        // The hidden flag is read from a key made of the user guid followed by the module id, so
        // u1 and b give u1b. "0" hides b, "1" keeps c visible, and d and e have no key at all.
        PrefStore.setValue("MOA_KEY_UserGuid", "u1");
        PrefStore.setValue("u1b", "0");
        PrefStore.setValue("u1c", "1");

        List<MOAAppConfigModel> visible = AppConfigStore.getVisibleAppConfigs();
        assertEquals(Arrays.asList("a", "c", "d", "e"), ids(visible));

        Map<String, List<MOAAppConfigModel>> groups = AppConfigStore.groupByTypeName(AppConfigStore.getAllAppConfigs());
        // Group keys keep first-seen order, and d and e, which lack a non-empty typename, form no
        // group.
        assertEquals(Arrays.asList("办公", "查询"), new ArrayList<>(groups.keySet()));
        assertEquals(Arrays.asList("a", "c"), ids(groups.get("办公")));
    }
}
