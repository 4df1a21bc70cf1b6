package com.zenlanor.fz.shouyouhelper.util;

import android.content.pm.PackageInfo;

import com.zenlanor.fz.shouyouhelper.model.GameBrief;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The installed non-system packages, and the games: installed, being installed, updatable
 * (secondary items) and ignored updates (tertiary items). Games and packages are keyed by
 * packageName.hashCode(); adding a game replaces one with the same key.
 */
public final class AppCache {
    private List<PackageInfo> packages = new ArrayList<PackageInfo>();
    private List<GameBrief> installedGames = new ArrayList<GameBrief>();
    private final List<GameBrief> installingGames = new ArrayList<GameBrief>();
    private final List<GameBrief> updates = new ArrayList<GameBrief>();
    private final List<GameBrief> ignored = new ArrayList<GameBrief>();

    public List<PackageInfo> getInstalledPackages() {
        return packages;
    }

    public void setInstalledPackages(List<PackageInfo> list) {
        packages = list;
    }

    public void addPackage(PackageInfo info) {
        removePackage(info.packageName.hashCode());
        packages.add(info);
    }

    public PackageInfo getPackageInfo(String packageName) {
        for (PackageInfo info : packages) {
            if (info.packageName.equals(packageName)) {
                return info;
            }
        }
        return null;
    }

    public void removePackage(int key) {
        for (Iterator<PackageInfo> it = packages.iterator(); it.hasNext(); ) {
            if (it.next().packageName.hashCode() == key) {
                it.remove();
            }
        }
    }

    public List<GameBrief> getInstalledGames() {
        return installedGames;
    }

    public void setInstalledGames(List<GameBrief> list) {
        installedGames = list;
    }

    public void addInstalledGame(GameBrief game) {
        put(installedGames, game);
    }

    public GameBrief removeInstalledGame(int key) {
        return remove(installedGames, key);
    }

    public List<GameBrief> findInstalled(int gameId) {
        return find(installedGames, gameId);
    }

    public List<GameBrief> findInstalling(int gameId) {
        return find(installingGames, gameId);
    }

    public List<GameBrief> findUpdates(int gameId) {
        return find(updates, gameId);
    }

    public List<GameBrief> getUpdatableGames() {
        return updates;
    }

    public void addUpdatableGame(GameBrief game) {
        put(updates, game);
    }

    public GameBrief removeUpdatableGame(int key) {
        return remove(updates, key);
    }

    public List<GameBrief> getIgnoredGames() {
        return ignored;
    }

    public void addIgnoredGame(GameBrief game) {
        put(ignored, game);
    }

    public GameBrief removeIgnoredGame(int key) {
        return remove(ignored, key);
    }

    private static void put(List<GameBrief> list, GameBrief game) {
        remove(list, game.getPackageName().hashCode());
        list.add(game);
    }

    private static GameBrief remove(List<GameBrief> list, int key) {
        for (Iterator<GameBrief> it = list.iterator(); it.hasNext(); ) {
            GameBrief game = it.next();
            if (game.getPackageName() != null && game.getPackageName().hashCode() == key) {
                it.remove();
                return game;
            }
        }
        return null;
    }

    private static List<GameBrief> find(List<GameBrief> list, int gameId) {
        List<GameBrief> found = new ArrayList<GameBrief>();
        for (GameBrief game : list) {
            if (game.getGameId() == gameId) {
                found.add(game);
            }
        }
        return found;
    }
}
