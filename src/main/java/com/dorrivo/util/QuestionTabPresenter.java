package com.dorrivo.util;

import com.dorrivo.Dorrivo;
import com.dorrivo.manager.ConfigManager;
import com.dorrivo.model.render.AdTemplate;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The render templates of the SDK config ("templates": [{size, kind, template_0, template_1}]), looked up by banner
 * size and kind (a partner name or a template id); a plain built-in template stands in when the config has none.
 */
public final class QuestionTabPresenter {
    private static final String TAG = "QuestionTabPresenter";

    /** {{name}} marks where ItemBuilder puts an ad's value. */
    static final String DEFAULT_TEMPLATE = "<html><body style=\"margin:0;font-family:sans-serif\">"
            + "<img src=\"{{imageUrl}}\" style=\"width:100%\"/>"
            + "<div><img src=\"{{iconUrl}}\" style=\"width:32px;height:32px\"/><b>{{title}}</b></div>"
            + "<div>{{body}}</div><a href=\"{{clickUrl}}\">{{callToAction}}</a></body></html>";

    private static QuestionTabPresenter instance = null;

    private QuestionTabPresenter() {
    }

    public static synchronized QuestionTabPresenter getInstance() {
        if (instance == null)
            instance = new QuestionTabPresenter();
        return instance;
    }

    public AdTemplate getTemplate(String size, String kind) {
        try {
            JSONObject config = ConfigManager.getInstance().getConfig();
            ArrayList<AdTemplate> templates = config == null ? null
                    : AdTemplate.deserialize(config.optJSONArray("templates"));
            if (templates != null) {
                for (AdTemplate template : templates) {
                    if (size != null && size.equals(template.size) && kind != null && kind.equals(template.kind))
                        return template;
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "getTemplate", e);
        }
        AdTemplate template = new AdTemplate();
        template.size = size;
        template.kind = kind;
        template.template0 = DEFAULT_TEMPLATE;
        template.template1 = "";
        return template;
    }
}
