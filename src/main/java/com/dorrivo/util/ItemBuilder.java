/*
 * Turns an ad and a render template into an AdsEnvelope. The first build copies the template and
 * fills its placeholders with the ad's escaped values. The second build fills the image
 * placeholders afterwards and needs the adsRender that the first one set, so the calls go
 * build(data, template, size), then build(envelope, ...).
 */
package com.dorrivo.util;

import android.text.TextUtils;

import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.model.AdsConfig;
import com.dorrivo.model.ads.AdsEnvelope;
import com.dorrivo.model.render.AdTemplate;

/**
 * Builds the html of a template-rendered banner: each {{name}} of the template gets the ad's value, html-escaped.
 */
public final class ItemBuilder {
    private static ItemBuilder instance = null;

    private ItemBuilder() {
    }

    public static synchronized ItemBuilder getInstance() {
        if (instance == null)
            instance = new ItemBuilder();
        return instance;
    }

    /**
     * With no template, the banner size names the render and QuestionTabPresenter's default
     * template is filled, with an empty second part. The template passed in is left unchanged,
     * because a new AdTemplate is built.
     */
    public AdsEnvelope build(AdsConfig data, AdTemplate template, ZAdsBannerSize size) {
        AdsEnvelope envelope = new AdsEnvelope();
        envelope.adsInfo = data;
        AdTemplate render = new AdTemplate();
        render.size = template == null ? ZAdsBannerSize.toString(size) : template.size;
        render.kind = template == null ? null : template.kind;
        render.template0 = fill(template == null ? QuestionTabPresenter.DEFAULT_TEMPLATE : template.template0, data);
        render.template1 = fill(template == null ? "" : template.template1, data);
        envelope.adsRender = render;
        return envelope;
    }

    /** Puts the ad's further images into {{image1}} to {{image3}}. */
    public AdsEnvelope build(AdsEnvelope envelope, String image1, String image2, String image3) {
        // Without a render there is nothing to fill, so the envelope, or null, comes back as it
        // is.
        if (envelope == null || envelope.adsRender == null)
            return envelope;
        String[] images = {image1, image2, image3};
        for (int i = 0; i < images.length; i++) {
            // A missing image becomes an empty string, so its placeholder disappears instead of
            // staying in the html.
            String value = TextUtils.htmlEncode(images[i] == null ? "" : images[i]);
            if (envelope.adsRender.template0 != null)
                envelope.adsRender.template0 = envelope.adsRender.template0.replace("{{image" + (i + 1) + "}}", value);
            if (envelope.adsRender.template1 != null)
                envelope.adsRender.template1 = envelope.adsRender.template1.replace("{{image" + (i + 1) + "}}", value);
        }
        return envelope;
    }

    /**
     * A null ad leaves the placeholders as they are. The rating is a number and is not escaped:
     * 4.5f gives "4.5".
     */
    private static String fill(String template, AdsConfig data) {
        if (template == null || data == null)
            return template;
        return template.replace("{{title}}", esc(data.title)).replace("{{headline}}", esc(data.headline))
                .replace("{{body}}", esc(data.body)).replace("{{description}}", esc(data.description))
                .replace("{{callToAction}}", esc(data.callToAction)).replace("{{imageUrl}}", esc(data.imageUrl))
                .replace("{{iconUrl}}", esc(data.iconUrl)).replace("{{clickUrl}}", esc(data.clickUrl))
                .replace("{{rating}}", String.valueOf(data.rating)).replace("{{partner}}", esc(data.partner));
    }

    private static String esc(String s) {
        return s == null ? "" : TextUtils.htmlEncode(s);
    }
}
