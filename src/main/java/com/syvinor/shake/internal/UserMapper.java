/*
 * Maps a possibly null DbUser to a User and never returns null. A null user or null fields become
 * defaults: id 0, empty ids, an empty metadata map and not synced.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.db.models.DbUser;
import com.syvinor.shake.internal.domain.models.User;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class UserMapper {
    public final User mapToUser(DbUser dbUser) {
        User user = new User();

        // For a null dbUser the result has id 0, userId "", endUserId "", empty metadata and
        // synced false.
        user.setId(dbUser == null ? 0 : dbUser.getId());
        String userId;
        if (dbUser == null) {
            userId = null;
        } else {
            userId = dbUser.getUserId();
        }
        if (userId == null) {
            userId = "";
        }
        user.setUserId(userId);
        String endUserId;
        if (dbUser == null) {
            endUserId = null;
        } else {
            endUserId = dbUser.getEndUserId();
        }
        if (endUserId == null) {
            endUserId = "";
        }
        user.setEndUserId(endUserId);
        Map map;
        if (dbUser == null) {
            map = null;
        } else {
            map = dbUser.getMetadata();
        }

        if (map == null) {
            // A null map becomes Kotlin's read-only empty map.
            map = MapsKt.emptyMap();
        }
        user.setMetadata(map);
        user.setSynced(dbUser == null ? false : dbUser.isSynced());
        return user;
    }
}
