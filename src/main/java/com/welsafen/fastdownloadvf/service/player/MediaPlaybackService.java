/*
 * Defines the Binder contract for driving a media player service from another component or
 * process. The interface lists the calls. Stub is the receiving side: it unpacks each incoming
 * Parcel and dispatches it to the implementing service. Proxy is the sending side: it writes a
 * descriptor token and the arguments into a Parcel and transacts on the remote binder. Both sides
 * must agree on one transaction code per method and on the type and order of every argument.
 * asInterface hands back the local object when the binder lives in the caller's process and a
 * Proxy otherwise.
 */
package com.welsafen.fastdownloadvf.service.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MediaPlaybackService extends IInterface
{

    /**
     * Every method throws RemoteException because, through a Proxy, it runs as a Binder
     * transaction that can fail, for example when the process hosting the service has died.
     */
    public boolean isActive() throws RemoteException;
    public void onAppForeground() throws RemoteException;
    /**
     * Both strings travel unchanged and in this order; Stub reads videoJson first and
     * relatedVideosJson second, so swapping the writes in Proxy would swap the values the service
     * receives.
     */
    public void playMedia(String videoJson, String relatedVideosJson) throws RemoteException;
    public boolean isPlaying() throws RemoteException;
    public void pause() throws RemoteException;
    public void play() throws RemoteException;
    public void onAppBackground() throws RemoteException;
    public void stop()throws RemoteException;
    /**
     * Crosses the Binder boundary as an int, 1 for true and 0 for false, because onTransact and
     * Proxy both encode booleans that way.
     */
    public void setKeepAlive(boolean keepAlive)throws RemoteException;

    /**
     * A service subclasses Stub and implements the interface methods. Stub itself is the Binder
     * the service returns from binding, and onTransact routes each call to those methods.
     */
    abstract class Stub extends Binder
            implements
            MediaPlaybackService
    {
        public Stub()
        {
            // Registering the object under this descriptor lets queryLocalInterface find it, which
            // is how asInterface skips the proxy inside the same process. The same string must
            // appear in asInterface, onTransact and every Proxy call, or enforceInterface rejects
            // the call.
            attachInterface(this, "com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
        }

        public static
        MediaPlaybackService asInterface(IBinder ibinder)
        {
            // A null binder maps to a null interface, so callers must null-check the result.
            if(ibinder == null)
                return null;
            // For a binder in this process this returns the object attached in the constructor.
            // For a binder from another process it returns null and the call falls through to a
            // new Proxy.
            IInterface iinterface = ibinder.queryLocalInterface("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
            // The instanceof test keeps an object attached under the same descriptor, but not
            // implementing this interface, from being cast; such a binder gets a Proxy instead.
            if(iinterface != null && (iinterface instanceof MediaPlaybackService))
                return (MediaPlaybackService)iinterface;
            else
                return new Proxy(ibinder);
        }

        @Override
        public IBinder asBinder()
        {
            // The stub is itself the Binder, so it hands back itself rather than a separate
            // object.
            return this;
        }

        /**
         * Reads arguments in exactly the order the matching Proxy method wrote them, calls the
         * implementation, then writes writeNoException before any result. That header is what the
         * proxy's readException consumes, so it must precede the value. Returning true marks the
         * code as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION is the platform's range for user
            // calls. For these the caller's token must match the descriptor, or
            // enforceInterface throws. INTERFACE_TRANSACTION lies outside the range and is
            // answered without a token check.
            if(code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION)
                data.enforceInterface("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
            // Case order is free; each code only has to equal the one its Proxy method sends.
            // Mapping: 1 onAppBackground, 2 stop, 3 setKeepAlive, 4 playMedia, 5 onAppForeground, 6
            // isActive, 7 pause, 8 play, 9 seek, 10 setVolume, 11 setRepeatMode, 12 release, 13
            // clearQueue, 14 setLooping, 15 setPlaybackOptions, 16 isPlaying, 17 isVisible, 18
            // isMuted, 19 setSpeed.
            switch(code)
            {
                case INTERFACE_TRANSACTION: {
                    // Answers the platform's descriptor query with the same string the constructor
                    // attached.
                    reply.writeString("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
                    return true;
                }

                case 16:
                    // A boolean result goes back as an int after the no-exception header. For
                    // example, true becomes 1 and Proxy.isPlaying turns 1 back into true with
                    // readInt() != 0.
                    boolean playing = isPlaying();
                    reply.writeNoException();
                    reply.writeInt(playing ? 1 : 0);
                    return true;

                case 6:
                    boolean active = isActive();
                    reply.writeNoException();
                    reply.writeInt(active ? 1 : 0);
                    return true;

                case 7:
                    pause();
                    reply.writeNoException();
                    return true;

                case 8:
                    play();
                    reply.writeNoException();
                    return true;

                case 5:
                    onAppForeground();
                    reply.writeNoException();
                    return true;


                case 4:
                    // Strings are read in write order; a null written by the proxy comes back as
                    // null, so playMedia must accept null for either argument.
                    String videoJson = data.readString();
                    String relatedVideosJson = data.readString();
                    playMedia(videoJson,relatedVideosJson);
                    reply.writeNoException();
                    return true;

                case 1:
                    onAppBackground();
                    reply.writeNoException();
                    return true;

                case 2:
                    stop();
                    reply.writeNoException();
                    return true;
                case 3:
                    // Any nonzero int counts as true, matching the 1 or 0 that Proxy.setKeepAlive
                    // writes.
                    boolean keepAlive = data.readInt() != 0;
                    setKeepAlive(keepAlive);
                    reply.writeNoException();
                    return true;

                case 9:
                    // readLong must pair with writeLong in Proxy.seek; reading a different width
                    // would misread the position.
                    seek(data.readLong());
                    reply.writeNoException();
                    return true;

                case 10:
                    // The int is passed through unchanged; no range is enforced on this side.
                    setVolume(data.readInt());
                    reply.writeNoException();
                    return true;

                case 11:
                    // The repeat value arrives as a raw int, and its meaning is left to the
                    // implementation.
                    setRepeatMode(data.readInt());
                    reply.writeNoException();
                    return true;

                case 12:
                    release();
                    reply.writeNoException();
                    return true;

                case 13:
                    clearQueue();
                    reply.writeNoException();
                    return true;

                case 14:
                    boolean looping = data.readInt() != 0;
                    setLooping(looping);
                    reply.writeNoException();
                    return true;

                case 15:
                    // The two flags are read in the order Proxy.setPlaybackOptions writes them,
                    // hasNextPrev first and then hasSeek; reordering either side would exchange
                    // them.
                    boolean hasNextPrev = data.readInt() != 0;
                    boolean hasSeek = data.readInt() != 0;
                    setPlaybackOptions(hasNextPrev, hasSeek);
                    reply.writeNoException();
                    return true;

                case 17:
                    boolean visible = isVisible();
                    reply.writeNoException();
                    reply.writeInt(visible ? 1 : 0);
                    return true;

                case 18:
                    boolean muted = isMuted();
                    reply.writeNoException();
                    reply.writeInt(muted ? 1 : 0);
                    return true;

                case 19:
                    // readFloat pairs with writeFloat in Proxy.setSpeed.
                    setSpeed(data.readFloat());
                    reply.writeNoException();
                    return true;

            }
            // Codes not matched above go to Binder's default handling, which deals with the
            // platform's own codes and does not treat other codes as handled.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy
                implements
                MediaPlaybackService
        {
            /**
             * Every transaction goes through this binder; it is public and reassignable, so
             * replacing it redirects all later calls.
             */
            public IBinder remote;

            public Proxy(IBinder ibinder)
            {
                remote = ibinder;
            }

            @Override
            public IBinder asBinder()
            {
                // Returns the remote binder, not the proxy, so code that compares or links to
                // binders sees the real remote object.
                return remote;
            }
            public boolean isActive() throws RemoteException
            {
                // Parcels come from a shared pool. Recycling them in finally returns them even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    // The token must be written before any argument, because onTransact checks it
                    // with enforceInterface before reading anything else.
                    data.writeInterfaceToken("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
                    // Flag 0 makes this a synchronous call: transact blocks until the Stub has
                    // handled code 6 and filled the reply.
                    remote.transact(6, data, reply, 0);
                    // Throws the exception the remote side wrote, or consumes the header written
                    // by writeNoException. It must run before readInt, or the header would be read
                    // as the result.
                    reply.readException();
                    return reply.readInt() != 0;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }



            @Override
            public boolean isPlaying() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
                    // Code 16 must match case 16 in onTransact; a code mismatch would silently run
                    // a different service method.
                    remote.transact(16, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAppForeground() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void playMedia(String videoJson, String relatedVideosJson) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
                    // Written in the same order onTransact reads them, videoJson first.
                    data.writeString(videoJson);
                    data.writeString(relatedVideosJson);
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pause() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
                    remote.transact(7, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void play() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
                    remote.transact(8, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void onAppBackground() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void stop()throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void setKeepAlive(boolean keepAlive) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
                    // The boolean is encoded as 1 or 0; the Stub treats any nonzero value as true.
                    data.writeInt(((keepAlive) ? 1 : 0));
                    remote.transact(3, data, reply, 0);
                    reply.readException();

                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void seek(long position) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
                    // Sent as a 64-bit long, so the Stub must read it with readLong.
                    data.writeLong(position);
                    remote.transact(9, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void setVolume(int volume) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
                    // The volume is sent as given; this side applies no check on its range.
                    data.writeInt(volume);
                    remote.transact(10, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void setRepeatMode(int repeat) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
                    data.writeInt(repeat);
                    remote.transact(11, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void release() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
                    remote.transact(12, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void clearQueue() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
                    remote.transact(13, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void setLooping(boolean looping) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
                    // true becomes 1 and false becomes 0, read back with != 0 in case 14.
                    data.writeInt(looping ? 1 : 0);
                    remote.transact(14, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void setPlaybackOptions(boolean hasNextPrev, boolean hasSeek) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
                    // hasNextPrev is written before hasSeek, matching the read order in case 15.
                    data.writeInt(hasNextPrev ? 1 : 0);
                    data.writeInt(hasSeek ? 1 : 0);
                    remote.transact(15, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public boolean isVisible() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
                    remote.transact(17, data, reply, 0);
                    reply.readException();
                    // The visibility flag comes back as 1 or 0; any nonzero value reads as true.
                    return reply.readInt() != 0;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public boolean isMuted() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
                    remote.transact(18, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void setSpeed(float speed) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.welsafen.fastdownloadvf.service.player.IMediaPlaybackService");
                    // Written as a 32-bit float to pair with readFloat in case 19.
                    data.writeFloat(speed);
                    remote.transact(19, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * These methods belong to the same contract even though they are declared after Stub;
     * interface members are implicitly public and abstract, and onTransact dispatches to them, so
     * every Stub subclass must implement them.
     */
    void setVolume(int volume) throws RemoteException;
    boolean isMuted() throws RemoteException;
    boolean isVisible() throws RemoteException;
    void setSpeed(float speed) throws RemoteException;
    void setRepeatMode(int repeat) throws RemoteException;
    void setLooping(boolean looping)throws RemoteException;
    void release() throws RemoteException;
    void clearQueue() throws RemoteException;
    void setPlaybackOptions(boolean hasNextPrev, boolean hasSeek) throws RemoteException;
    void seek(long position) throws RemoteException;
}
