// Stand-in for DKPlayer's PlayerFactory: the decoder a VideoView would use (no decoder is built here).
package com.dueeeke.videoplayer.player;

public abstract class PlayerFactory {
}
