package com.branovex.android.player;

import android.os.Parcelable;

import java.util.List;

/**
 * The media playlist functionality that can be used on each player
 */
public interface Playlist {
    /**
     * Get all the items in the playlist
     *
     * @return the items in the playlist
     */
    List<PlayerConfig> getPlaylist();

    /**
     * Get the size of the playlist
     *
     * @return the size of the playlist
     */
    int getSize();

    /**
     * Add a playlist item to the end of the list
     *
     * @param item the item to be added
     */
    void addItem(PlayerConfig item);

    /**
     * Add a playlist item to the playlist in a specific position
     *
     * @param index the index at which the item should go
     * @param item  the item to be added
     */
    void addItem(int index, PlayerConfig item);

    /**
     * Get the current index of the playlist item
     *
     * @return the index of the current playing playlist item
     */
    int getCurrentItemIndex();

    /**
     * Get the {@link PlayerConfig} of the current playing playlist item
     *
     * @return the config
     */
    PlayerConfig getCurrentItem();

    /**
     * Start playback of the next playlist item
     *
     * @return the item that was played
     */
    PlayerConfig nextItem();

    /**
     * Start playback of the previous playlist item
     *
     * @return the item that was started playing
     */
    PlayerConfig previousItem();

    /**
     * Start playback of given playlist item
     *
     * @param index the index to be played
     * @return the item that is being played
     */
    PlayerConfig playItem(int index);

    /**
     * Remove an item from the playlist
     *
     * @param item the item to be removed
     */
    void removeItem(PlayerConfig item);

    /**
     * Swap an item in the playlist
     *
     * @param oldItem the item to be replaced
     * @param newItem the new item to replace with
     */
    void swap(PlayerConfig oldItem, PlayerConfig newItem);

    /**
     * Assigns a playlist with items to be played
     *
     * @param index at which index the playlist should start from
     * @param items the PlayerConfigs to create a playlist for
     */
    void open(int index, List<? extends Parcelable> items);

    /**
     * Assigns a playlist with items to be played
     *
     * @param index at which index the playlist should start from
     * @param items the PlayerConfigs to create a playlist for
     */
    void open(int index, Parcelable... items);

    /**
     * Assigns a playlist with items to be played
     *
     * @param items the PlayerConfigs to create a playlist for
     */
    void open(List<? extends Parcelable> items);

    /**
     * Assigns a playlist with items to be played
     *
     * @param items the PlayerConfigs to create a playlist for
     */
    void open(Parcelable... items);

}
