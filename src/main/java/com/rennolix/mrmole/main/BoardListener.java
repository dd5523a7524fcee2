/*
 * Empty LevelData implementation whose constructor takes the game canvas but keeps nothing from
 * it.
 */
package com.rennolix.mrmole.main;

import unnamed.LevelData;

final class BoardListener implements LevelData {
	BoardListener(MoleGameCanvas moleGameCanvas){}

}
