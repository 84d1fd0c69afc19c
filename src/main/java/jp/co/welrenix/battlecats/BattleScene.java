package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.engine.MathUtil;

// Slot management of the battle scene: the constructor, which resets four slot indices, a collision test between two unit slots, and the allocator that places a new unit into a free slot.
public class BattleScene extends SceneBase
{
	//--------------------------------------------------------------------------
	public static final int UNIT_TYPE_INACTIVE		= 0;
	public static final int USER_PLAYER				= 0;
	public static final int USER_ENEMY				= 1;

	public static final int SELECT_CASTLE_A			= -1;
	public static final int SELECT_CASTLE_B			= -1;
	public static final int SELECT_CASTLE_C			= -1;
	public static final int SELECT_CASTLE_D			= -1;

	public static final int TECH_BONUS_ATTACK				= 6;
	public static final int TECH_BONUS_HP					= 7;

	//--------------------------------------------------------------------------

	BattleScene()
	{
		slotIndexA		= SELECT_CASTLE_A;
		slotIndexB		= SELECT_CASTLE_B;
		slotIndexC		= SELECT_CASTLE_C;
		slotIndexD		= SELECT_CASTLE_D;
	}

	//--------------------------------------------------------------------------
	int checkCollision( final int matchType, final int slotIndexA, final int slotIndexB ) // 当たり判定
	{
		// The side checked against is always the opposite one: player slots are tested against
		// enemy slots, and enemy slots against player slots.
		final int attackSlot = (matchType == USER_PLAYER) ? USER_ENEMY : USER_PLAYER;
		int offsetL = 0;
		int offsetR = 0;

		// The two sides face opposite ways. A player unit's span runs from [3]-[13] up to [3], and
		// an enemy unit's from [3] up to [3]+[13].
		if ( matchType == USER_PLAYER )
		{
			offsetL = (unitSlots[matchType][slotIndexA][3] - unitSlots[matchType][slotIndexA][13]);
			offsetR = (unitSlots[matchType][slotIndexA][3]);
		}
		else
		{
			offsetL = (unitSlots[matchType][slotIndexA][3]);
			offsetR = (unitSlots[matchType][slotIndexA][3] + unitSlots[matchType][slotIndexA][13]);
		}

		// Only an opponent with a nonzero type in [0] and a state in [1] of 2 or less can be hit.
		if ( (unitSlots[attackSlot][slotIndexB][0] > 0) && (unitSlots[attackSlot][slotIndexB][1] <= 2) )
		{
			int slotL;
			int slotR;

			// The opponent's range edges from [14] and [15] are measured on its own facing side,
			// mirrored the same way as the span above.
			if ( matchType == USER_PLAYER )
			{
				slotL = (unitSlots[attackSlot][slotIndexB][3] - unitSlots[attackSlot][slotIndexB][14]);
				slotR = (unitSlots[attackSlot][slotIndexB][3] - unitSlots[attackSlot][slotIndexB][15]);
			}
			else
			{
				slotL = (unitSlots[attackSlot][slotIndexB][3] + unitSlots[attackSlot][slotIndexB][15]);
				slotR = (unitSlots[attackSlot][slotIndexB][3] + unitSlots[attackSlot][slotIndexB][14]);
			}

			// A hit needs both edges of the opponent's range inside this unit's span, not just an
			// overlap.
			if ( (offsetL <= slotL) && (offsetR >= slotR) ) // Aの当たり判定とBの当たり判定が重なった
			{
				return 1; // 当たった判定
			}
		}

		return 0; // 当たらなかった
	}

	//--------------------------------------------------------------------------
	int allocateUnitSlot( final int matchType, final int unitType, final int unitPower, final int coolTimeMin, final int coolTimeMax, final int lv ) // スロットの空きを探す
	{
		if ( unitType != -1 )
		{
			// The search starts at 1, so slot 0 is never handed out by this method.
			for ( int i=1; i<arrayLength(unitSlots[matchType]); ++i)
			{
				if ( (unitSlots[matchType][i][0] == 0) && (unitSlots[matchType][i][UNIT_TYPE_INACTIVE] == 0) ) // 空きを見つけた
				{
					unitSlots[matchType][i][UNIT_TYPE_INACTIVE]		= unitType;
					unitSlots[matchType][i][1]						= 0;
					unitSlots[matchType][i][2]						= 0;
					unitSlots[matchType][i][4]						= 0x1180; // 0x1180 = 0001 0001 1000 0000
					unitSlots[matchType][i][5]						= coolTimeMin; // クールタイムの時間
					// When the maximum is below the minimum, the spread falls back to 1 so the
					// random call always gets a positive argument.
					final int range = ((coolTimeMax - coolTimeMin + 1) <= 0) ? 1 : (coolTimeMax - coolTimeMin + 1);
					unitSlots[matchType][i][5]						+= MathUtil.randomInt(range);
					unitSlots[matchType][i][6]						= unitPower; // ユニットのパワーレベル
					unitSlots[matchType][i][18]						= 0;
					unitSlots[matchType][i][19]						= 0;
					unitSlots[matchType][i][22]						= 0;
					unitSlots[matchType][i][23]						= 0;

					// ユニットのステータス
					if ( matchType == USER_PLAYER ) // 自軍
					{
						// Player units appear 2800 behind the player base, and enemy units appear
						// at 2800.
						unitSlots[matchType][i][3]	= basePosition[USER_PLAYER] - 2800; // 出現位置
						// The base value is scaled by (power*2+10)/10 and rounded by the +5. For
						// example, base 100 at power 3 gives (100*16+5)/10 = 160.
						unitSlots[matchType][i][7]	= ((playerUnitData[unitType][lv][0] * (unitPower * 2 + 10)) + 5) / 10;
						int bonus = 0;
						// Each of the 10 tech entries adds rate*level/100, and each term is
						// truncated on its own before summing.
						for ( int j=0; j < 10; ++j )
						{
							bonus += (bonusRates[TECH_BONUS_ATTACK] * techBonuses[j][TECH_BONUS_ATTACK] ) / 100;
						}
						// The summed bonus is a percentage of the scaled value. A bonus of 20 on
						// 160 adds 32.
						unitSlots[matchType][i][7]	+= (bonus * unitSlots[matchType][i][7]) / 100;
						// [8] starts equal to the final [7].
						unitSlots[matchType][i][8]	= unitSlots[matchType][i][7];
						unitSlots[matchType][i][9]	= playerUnitData[unitType][lv][1];
						unitSlots[matchType][i][10]	= playerUnitData[unitType][lv][2];
						unitSlots[matchType][i][11]	= ((playerUnitData[unitType][lv][3] * (unitPower * 2 + 10)) + 5) / 10;
						bonus = 0;
						for ( int j=0; j < 10; ++j )
						{
							bonus += (bonusRates[TECH_BONUS_HP] * techBonuses[j][TECH_BONUS_HP]) / 100;
						}
						unitSlots[matchType][i][11]	+= (bonus * unitSlots[matchType][i][11]) / 100;
						unitSlots[matchType][i][12]	= playerUnitData[unitType][lv][4];
						unitSlots[matchType][i][13]	= playerUnitData[unitType][lv][5];		// 当たり判定の幅
						unitSlots[matchType][i][14]	= playerUnitData[unitType][lv][8];		// 当たり判定 攻撃範囲
						unitSlots[matchType][i][15]	= playerUnitData[unitType][lv][9];		// 当たり判定 攻撃範囲
						unitSlots[matchType][i][16]	= playerUnitData[unitType][lv][10];
						unitSlots[matchType][i][17]	= playerUnitData[unitType][lv][11];
						unitSlots[matchType][i][20]	= playerUnitData[unitType][lv][12];
						unitSlots[matchType][i][21]	= playerUnitData[unitType][lv][13];
					}
					else // 敵
					{
						unitSlots[matchType][i][3]	= 2800; // 出現位置
						// Enemy stats use the same rounding, but they scale by the current level's
						// table entry instead of the unit's power, and no tech bonus applies.
						unitSlots[matchType][i][7]	= ((enemyUnitData[unitType][0] * ( levelTable[currentLevelIndex] + 10 )) + 5) / 10;
						unitSlots[matchType][i][8]	= unitSlots[matchType][i][7];
						unitSlots[matchType][i][9]	= enemyUnitData[unitType][1];
						unitSlots[matchType][i][10]	= enemyUnitData[unitType][2];
						unitSlots[matchType][i][11]	= ((enemyUnitData[unitType][3] * ( levelTable[currentLevelIndex] + 10 )) + 5) / 10;
						unitSlots[matchType][i][12]	= enemyUnitData[unitType][4];
						unitSlots[matchType][i][13]	= enemyUnitData[unitType][5];		// 当たり判定の幅
						unitSlots[matchType][i][14]	= enemyUnitData[unitType][7];		// 当たり判定 攻撃範囲
						unitSlots[matchType][i][15]	= enemyUnitData[unitType][8];		// 当たり判定 攻撃範囲
						unitSlots[matchType][i][16]	= enemyUnitData[unitType][9];
						unitSlots[matchType][i][17]	= enemyUnitData[unitType][10];
						unitSlots[matchType][i][20]	= enemyUnitData[unitType][11];
						unitSlots[matchType][i][21]	= enemyUnitData[unitType][12];
					}
					
					// The return value is the slot index. It is -1 when every slot is taken, and
					// -2 when unitType is -1.
					return i;
				}
			}

			return -1; // 満杯
		}

		return -2; // unitTypeが-1
	}

}
