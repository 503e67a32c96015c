package playback;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * Data sources for the player's streams: HTTP with the given user agent (local files and
 * content URIs too), reporting transfers to the bandwidth meter.
 */
public class HttpDataSourceFactory implements DataSource.Factory {
    private final DefaultDataSource.Factory factory;

    public HttpDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setAllowCrossProtocolRedirects(true);
        this.factory = new DefaultDataSource.Factory(context, httpFactory).setTransferListener(bandwidthMeter);
    }

    @NonNull
    @Override
    public DataSource createDataSource() {
        return factory.createDataSource();
    }
}
