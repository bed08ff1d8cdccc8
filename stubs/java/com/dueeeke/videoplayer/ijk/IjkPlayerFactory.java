// Stand-in for DKPlayer's IjkPlayerFactory (the native ijkplayer decoder is not part of the stand-in).
package com.dueeeke.videoplayer.ijk;

import com.dueeeke.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory {

    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }
}
