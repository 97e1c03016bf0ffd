/*
 * Binder interface with one remote call, which returns the current song id as a string.
 */
package com.lanvenex.music.player.service;

public interface IMusicService extends android.os.IInterface
{

  public String getCurrentSongId() throws android.os.RemoteException;
}
