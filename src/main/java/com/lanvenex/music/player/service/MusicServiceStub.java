/*
 * Binder base for IMusicService. It answers the interface query itself and sends the
 * getCurrentSongId transaction to the subclass's implementation.
 */
package com.lanvenex.music.player.service;

/**
 * 远程服务接口桩。
 */
public abstract class MusicServiceStub extends android.os.Binder implements
    com.lanvenex.music.player.service.IMusicService
{
  /**
   * 构造实例。
   */
  public MusicServiceStub()
  {
    // Attaching the descriptor lets queryLocalInterface return this object to callers in the same
    // process.
    this.attachInterface(this, "com.lanvenex.music.player.service.IMusicService");
  }

  @Override
  public android.os.IBinder asBinder()
  {
    return this;
  }

  @Override
  public boolean onTransact(int code, android.os.Parcel data,
      android.os.Parcel reply, int flags)
      throws android.os.RemoteException
  {
    switch (code)
    {
    case INTERFACE_TRANSACTION:
    {
      reply.writeString("com.lanvenex.music.player.service.IMusicService");
      return true;
    }
    case TRANSACTION_getCurrentSongId:
    {
      // Throws SecurityException when the incoming parcel carries a different interface token.
      data.enforceInterface("com.lanvenex.music.player.service.IMusicService");
      java.lang.String _result = this.getCurrentSongId();
      reply.writeNoException();
      reply.writeString(_result);
      return true;
    }
    }
    // Any other code falls back to Binder's default handling, which also covers the standard
    // system transactions.
    return super.onTransact(code, data, reply, flags);
  }

  /**
   * Client proxies must send this same code to reach getCurrentSongId.
   */
  static final int TRANSACTION_getCurrentSongId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
}
