/*
 * Stand-in for androidx.tvprovider's Channel (androidx.tvprovider is not served by a registry):
 * a TV input channel row of TvContract.Channels, with the members the app calls.
 */
package androidx.tvprovider.media.tv;

import android.database.Cursor;
import android.media.tv.TvContract;

public final class Channel {
    /**
     * This stub lists only seven columns, while the androidx Channel projection spans many more
     * columns of TvContract.Channels. fromCursor reads just these seven, so a channel built here
     * carries no other fields.
     */
    public static final String[] PROJECTION = {
            TvContract.Channels._ID, TvContract.Channels.COLUMN_INPUT_ID, TvContract.Channels.COLUMN_DISPLAY_NAME,
            TvContract.Channels.COLUMN_DISPLAY_NUMBER, TvContract.Channels.COLUMN_ORIGINAL_NETWORK_ID,
            TvContract.Channels.COLUMN_TRANSPORT_STREAM_ID, TvContract.Channels.COLUMN_SERVICE_ID};

    private long id = -1;
    private String inputId;
    private String displayName;
    private String displayNumber;
    private int originalNetworkId;
    private int transportStreamId;
    private int serviceId;

    public static Channel fromCursor(Cursor cursor) {
        Channel channel = new Channel();
        int index;
        if ((index = cursor.getColumnIndex(TvContract.Channels._ID)) >= 0 && !cursor.isNull(index)) channel.id = cursor.getLong(index);
        if ((index = cursor.getColumnIndex(TvContract.Channels.COLUMN_INPUT_ID)) >= 0) channel.inputId = cursor.getString(index);
        if ((index = cursor.getColumnIndex(TvContract.Channels.COLUMN_DISPLAY_NAME)) >= 0) channel.displayName = cursor.getString(index);
        if ((index = cursor.getColumnIndex(TvContract.Channels.COLUMN_DISPLAY_NUMBER)) >= 0) channel.displayNumber = cursor.getString(index);
        if ((index = cursor.getColumnIndex(TvContract.Channels.COLUMN_ORIGINAL_NETWORK_ID)) >= 0) channel.originalNetworkId = cursor.getInt(index);
        if ((index = cursor.getColumnIndex(TvContract.Channels.COLUMN_TRANSPORT_STREAM_ID)) >= 0) channel.transportStreamId = cursor.getInt(index);
        if ((index = cursor.getColumnIndex(TvContract.Channels.COLUMN_SERVICE_ID)) >= 0) channel.serviceId = cursor.getInt(index);
        return channel;
    }

    public long getId() { return id; }
    public String getInputId() { return inputId; }
    public String getDisplayName() { return displayName; }
    public int getOriginalNetworkId() { return originalNetworkId; }
    public int getTransportStreamId() { return transportStreamId; }
    public int getServiceId() { return serviceId; }

    @Override
    public String toString() {
        return "Channel{id=" + id + ", inputId=" + inputId + ", displayName=" + displayName + ", displayNumber=" + displayNumber + "}";
    }
}
