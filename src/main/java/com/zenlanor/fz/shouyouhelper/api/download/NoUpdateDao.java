package com.zenlanor.fz.shouyouhelper.api.download;

import android.content.ContentValues;
import android.content.Context;

import com.zenlanor.fz.shouyouhelper.lib.database.BaseDatabase;
import com.zenlanor.fz.shouyouhelper.lib.database.DatabaseManager;
import com.zenlanor.fz.shouyouhelper.model.GameBrief;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The ignored updates, kept in t_noupdate.
 */
public final class NoUpdateDao {
    private BaseDatabase database;

    public NoUpdateDao(Context context) {
        database = new DatabaseManager().getDatabase(context);
    }

    public final List<GameBrief> getNoUpdateList() {
        List<GameBrief> list = new ArrayList<GameBrief>();
        List<HashMap<String, String>> rows = database.query("select * from t_noupdate");
        if (null != rows) {
            for (HashMap<String, String> row : rows) {
                GameBrief game = new GameBrief();
                game.setGameId(Integer.parseInt(row.get("game_id")));
                game.setPackageUrl(row.get("download_url"));
                game.setPackageName(row.get("pname"));
                game.setGameName(row.get("gname"));
                game.setVersion(row.get("version"));
                game.setVersionCode(Integer.parseInt(row.get("versioncode")));
                game.setPic(row.get("pic_url"));
                game.setGameSize(Long.parseLong(row.get("gsize")));
                list.add(game);
            }
        }
        return list;
    }

    public final boolean saveNoUpdate(GameBrief game) {
        ContentValues values = new ContentValues();
        values.put("game_id", Integer.valueOf(game.getGameId()));
        values.put("download_url", game.getPackageUrl());
        values.put("pname", game.getPackageName());
        values.put("gname", game.getGameName());
        values.put("version", game.getVersion());
        values.put("versioncode", Integer.valueOf(game.getVersionCode()));
        values.put("pic_url", game.getPic());
        values.put("gsize", Long.valueOf(game.getGameSize()));
        return database.insert("t_noupdate", values) > 0;
    }

    public final boolean delete(int gameId) {
        return database.execSql("delete from t_noupdate where game_id=?", Integer.valueOf(gameId));
    }
}
