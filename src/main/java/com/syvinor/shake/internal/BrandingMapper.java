/*
 * Branding goes from the API model into the stored model, keeping only color and slogan, and from
 * the stored model into the domain model, where a missing record gives a null color.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.api.models.ApiBranding;
import com.syvinor.shake.internal.data.db.models.DbBranding;
import com.syvinor.shake.internal.domain.models.Branding;

/**
 * Converts branding from the API to the database and from the database to the domain.
 */
public final class BrandingMapper {

    public DbBranding map(ApiBranding apiBranding) {
        // Color and slogan pass through as they are, nulls included; a null apiBranding throws
        // here.
        return new DbBranding(apiBranding.getColor(), apiBranding.getSlogan());
    }

    /**
     * No stored branding, or no slogan, gives an empty slogan, which the home screen replaces with
     * its own subtitle.
     */
    public Branding map(DbBranding dbBranding) {
        String slogan = dbBranding == null ? null : dbBranding.getSlogan();
        return new Branding(dbBranding == null ? null : dbBranding.getColor(), slogan == null ? "" : slogan);
    }
}
