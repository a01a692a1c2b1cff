/*
 * Runs the in-game pause menu. It has a paged status view drawn by paint and driven by
 * handleGameKey, whose five pages show character stats, equipment, the bag, skills and alchemy. It
 * also has a system menu drawn by paintOverlay and driven by handleMenuKey, with entries for save,
 * load, sound, help and return. The shown data lives in static fields of Game: heroes,
 * activeParty, the item, skill and material tables, and the shared inventory of heroes[0]. Save
 * data goes to the record store named by Game.recordStoreName. Key handlers change cursor and
 * dialog fields such as state, open, page, listCursor, subState, phase, equipState and
 * alchemyState, and the next paint draws from them. Some flow runs the other way, because paint
 * writes selectedItemIndex and finishes a few dialog steps itself. pageBar and tabBar are assigned
 * from outside and must be set before the paint and key methods that use them.
 */
package com.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import unnamed.MenuBar;
import unnamed.SaveData;

// 主菜单界面
public final class MainMenuScreen {
    /**
     * Positioned, painted and animated by paintOverlay on every frame, and moved by handleMenuKey
     * through setAction. Leaving the system menu with -7 sets it to null, so the owner must assign
     * a new bar before paintOverlay or the list keys run again.
     */
    public MenuBar tabBar;   // 系统菜单栏
    /**
     * Centred and painted by paint on every frame without a null check. setAction(page) keeps its
     * indicator on the current page, and update only runs while a page has focus. Leaving the menu
     * with -7 sets it to null, so it has to be reassigned before the next paint.
     */
    public MenuBar pageBar;  // 页签指示器
    /**
     * Created fresh each time the alchemy page is entered. When a craft is confirmed, its
     * firstMaterial, firstCount, secondMaterial and secondCount arrays are indexed by the recipe
     * cursor category1, which runs from 0 to 7.
     */
    private AlchemyRecipe alchemy;  // 炼化配方
    /**
     * Names the screen that owns keys and focus drawing: 1 character, 22 equipment, 2 bag, 4
     * skills, 25 alchemy, 18 the full-screen message box and 24 party formation. It is set when
     * confirm opens a page. It is not cleared when focus is dropped, so paint's checks also need
     * open to tell a focused page from a preview.
     */
    public byte state;  // 当前界面状态
    /**
     * False while the player is paging. Then left and right switch pages, confirm enters the
     * current page and -7 leaves the menu. True while a page has input focus, and most pages draw
     * their cursor and animated markers only in that case.
     */
    public boolean open = false;

    // 装备界面
    private Item[] itemSlots;   // 可更换的装备列表

    // 背包操作对话框状态 (0=无, 1=使用菜单, 2=角色选择)
    private byte subState;

    // 位置偏移量
    private int offsetX;
    /**
     * offsetX and offsetY are fixed at 32 and 56 by loadUiImages and added to many drawing
     * coordinates, so changing them shifts most panels, labels and grid cells together.
     */
    private int offsetY;

    /**
     * Only labels[2] is drawn, as the sound panel title. Its trailing spaces widen the width that
     * paintOverlay measures, and the on/off word reuses that width, so editing this string moves
     * both.
     */
    private String[] labels;    // 系统菜单标签

    // UI资源 - 图片
    public Image[] menuIcons;
    /**
     * Two slices cut from sheet tb1. The bag grid picks one by the medicine's icon field, so that
     * field must be 0 or 1.
     */
    public Image[] medicineIcons;   // 药品图标
    /**
     * Three slices cut from tb3. The bag draws them for equipment whose type is 1, indexed by
     * inventory.getIcon.
     */
    public Image[] equipIcons;      // 装备图标
    /**
     * Nine slices cut from tb2. The material category of the bag indexes them with getIcon, so
     * that value must be 0 to 8.
     */
    public Image[] materialIcons;   // 材料图标
    /**
     * Four slices cut from tb0. The bag uses them for any equipment whose type is not 1.
     */
    public Image[] extraIcons;      // 装备图标
    /**
     * Holds the four source sheets only from loadUiImages until sliceImages has cut them. After
     * that every entry is null and only the slices keep references.
     */
    private Image[] tabSheets;      // 原始切片表

    /**
     * Changes only while open is false, wrapping 0 to 4 both ways. It is reset to 0 when the menu
     * is left and after a stat-raising medicine closes the bag.
     */
    private int page;           // 当前页签 (0=角色, 1=装备, 2=背包, 3=技能, 4=炼化)
    /**
     * Wraps over the five entries in both directions. It is reset to 0 when the system menu is
     * left. confirmEntry and handleMenuKey both branch on it.
     */
    public int systemMenuIndex; // 系统菜单选中项

    // 动画
    private int animFrame = 0;

    // 背包
    private boolean selectingItem;  // 是否正在选择物品
    /**
     * Compacted copy of the non-empty medicine ids of inventory row 0, rebuilt by refreshItems.
     * Only indices below medicineCount hold data.
     */
    private byte[] medicineIds;     // 药品ID列表
    /**
     * Parallel to medicineIds: medicineCounts[i] is the stack size held for medicineIds[i].
     */
    private byte[] medicineCounts;  // 药品数量列表
    /**
     * Number of valid leading entries in the two arrays above. It bounds the medicine grid loop in
     * paint and the confirm check listCursor < medicineCount.
     */
    private byte medicineCount;     // 持有药品种类数
    /**
     * originX 46 and originY 35 are set in the constructor and cancel with offsetX and offsetY in
     * the bag grid. Example: the first cell sits at x 98 - 46 - 32 + 32 = 52 and y 71 + 35 - 56 +
     * 56 = 106.
     */
    private int originX;
    private int originY;

    private boolean zeroed;
    private boolean confirmed;
    /**
     * Confirm moves 0 to 1. The craft attempt then adds 1 to reach 2 on success, or adds 2 to
     * reach 3 when ingredients are missing. Confirm or -7 from 2 or 3 returns to 0 with the same
     * recipe still selected.
     */
    private int alchemyState;   // 炼化对话框状态 (0=无, 1=确认, 2=成功, 3=材料不足)
    /**
     * On the equipment page 0 to 3 pick the slots that equipSlot maps to ringId, gloveId,
     * necklaceId and weaponId. On the skill page it indexes skillIds. It is reset to 0 whenever
     * the hero changes or a page is entered.
     */
    private byte equipMenuIndex;  // 装备槽位/技能栏游标
    /**
     * Shared cursor whose meaning depends on the screen: grid cell 0 to 14 in the bag, position in
     * itemSlots on the equipment page, and hero index in party formation. Many exits reset it to
     * 0.
     */
    private byte listCursor;      // 列表游标
    /**
     * In the bag it is the category, 0 medicine, 1 equipment or 2 material, and it is also the
     * inventory row read. On the alchemy page it is the recipe index 0 to 7, whose product is
     * material 6 + category1.
     */
    private byte category1;       // 背包分类/炼化配方索引
    /**
     * Index into Game.heroes for the hero shown on the character, equipment and skill pages. It
     * wraps with left and right while such a page has focus and returns to 0 when a page is
     * entered.
     */
    private byte selectedChar;    // 选中角色索引
    private boolean toggled;
    private boolean eqshow;
    /**
     * Confirm steps it 0 to 1 to 2. From 2 with a list, a successful change goes back to 0 and a
     * refused one moves to 3, which the next confirm clears. Left and right only change the hero
     * while it is 0.
     */
    private int equipState;       // 装备操作状态 (0=无, 1=操作菜单, 2=选择, 3=等级不足)
    /**
     * Option cursor in the dialogs: in the bag use menu 0 is 使用 and 1 is 返回; in the equipment menu
     * 0 is 更换, 1 is 卸下 and 2 is 返回. When subState or equipState reaches 2, the handling code reads
     * phase to decide what to do.
     */
    private int phase;            // 对话框选项游标
    /**
     * In bag subState 2 it is the hero who receives the medicine. On the equipment page it is the
     * count of packed itemSlots entries, which rebuildItemList recomputes, and the list cursor
     * wraps modulo it.
     */
    private int hoveredIndex;     // 目标角色索引/可更换装备数量
    /**
     * Written by paint, not by the key handler, when paint draws the highlighted bag cell. The
     * confirm branch then reads it, so a confirm acts on the cell shown in the last painted frame.
     */
    private int selectedItemIndex; // 选中物品在背包中的位置

    // 消息显示状态
    private String message;
    /**
     * Controls the save or error text in paintOverlay. It also makes the second confirm on the
     * save entry hide the text rather than save again.
     */
    private boolean showMessage;
    /**
     * Set by the first confirm on entry 4 to show 确定返回？. The next confirm finds it set and
     * switches GameUtil.gameState to 8. -7 in the locked state clears it.
     */
    private boolean exiting;      // 是否显示返回主菜单确认

    // 帮助文本
    private String[] helpLines;         // 帮助分行文本
    /**
     * Help scroll position, 0 to 2. It never wraps and is reset to 0 when help closes.
     */
    private int helpPage;               // 帮助滚动页

    /**
     * While true, handleMenuKey gives keys to the sub-screen named by subScreen instead of moving
     * systemMenuIndex.
     */
    private boolean inputLocked; // 系统菜单子界面已打开
    private byte subScreen;      // 系统菜单子界面 (0=存档, 1=读档, 2=声音, 3=帮助, 4=返回确认)
    /**
     * Set when help opens and cleared by -7. While it or settingsOpen is true, paintOverlay hides
     * tabBar.
     */
    private boolean helpOpen;
    /**
     * Set when the sound entry is confirmed and cleared by -7. Confirm toggles the sound only
     * while it is true.
     */
    private boolean settingsOpen;

    /**
     * Sets the fixed layout values and sizes the image arrays before loadUiImages runs. Its loops
     * take their bounds from those arrays, 13 menu icons and 4 sheets.
     */
    public MainMenuScreen() {
        originX = 46;
        originY = 35;
        toggled = false;
        eqshow = false;
        showMessage = false;
        exiting = false;
        tabSheets = new Image[4];
        menuIcons = new Image[13];

        loadUiImages();
    }

    /**
     * Loads every menu image and sheet, fixes the offsets, sets the system labels and then slices
     * the sheets. The slicing has to come last, because it reads all four sheets and then drops
     * them.
     */
    private void loadUiImages() {
        offsetX = 32;
        offsetY = 56;

        // 加载主界面图标
        for (int i = 0; i < menuIcons.length; i++) {
            // Example: i = 5 gives "/ui/mu5.png", which becomes menuIcons[5]. In this class index
            // 0 is split into two button halves, 1 sits under alchemy dialogs, 2 is the selection
            // cursor, 3 heads the bag, 5 is drawn as a pair, 6 and 7 are cut into bars, and 8
            // frames the bag category.
            String filename = "/ui/mu" + i + ".png";
            menuIcons[i] = Draw.loadImage(filename);
        }

        // 加载切片表（tb0-tb3）
        for (int i = 0; i < tabSheets.length; i++) {
            // Sheets tb0 to tb3 are one-row icon strips. sliceImages cuts tb1 into medicines, tb2
            // into materials, tb3 into type-1 equipment and tb0 into the other equipment.
            String filename = "/ui/tb" + i + ".png";
            tabSheets[i] = Draw.loadImage(filename);
        }

        // 设置菜单标签
        labels = new String[] {
            "存档", "读档", "声音     ", "帮助", "返回主菜单"
        };

        // Must follow the sheet loads above, since it reads tabSheets and then sets every entry to
        // null.
        sliceImages();
    }

    /**
     * Each sheet is one row of equal-width icons, split with integer division; leftover pixels on
     * the right are dropped. Example: a 100 px material sheet gives 9 icons of 11 px and leaves 1
     * px unused. The counts fix the valid icon indices: medicineIcons 0-1, materialIcons 0-8,
     * equipIcons 0-2, extraIcons 0-3.
     */
    private void sliceImages() {
        // ===== 药品图标（2个）=====
        medicineIcons = new Image[2];
        // Slice i starts at i * width / 2, with the multiplication done before the division. For a
        // 31 px sheet, slice 0 covers x 0 to 14 and slice 1 starts at 15 with the same 15 px
        // width, so column 30 is dropped.
        for (int i = 0; i < medicineIcons.length; i++) {
            // Transform 0 copies the region unchanged. Image.createImage throws
            // IllegalArgumentException if the region leaves the sheet or has zero width, so a
            // sheet narrower than 2 px fails here.
            medicineIcons[i] = Image.createImage(tabSheets[1],
                i * tabSheets[1].getWidth() / 2, 0,
                tabSheets[1].getWidth() / 2, tabSheets[1].getHeight(),
                0);
        }

        // ===== 材料图标（9个）=====
        int barWidth = tabSheets[2].getWidth() / 9;
        // Materials use a precomputed cell width, so slice i starts at i * barWidth. A 99 px sheet
        // gives 11 px cells that end exactly at the sheet's right edge.
        int barHeight = tabSheets[2].getHeight();
        materialIcons = new Image[9];
        for (int i = 0; i < materialIcons.length; i++) {
            materialIcons[i] = Image.createImage(tabSheets[2],
                i * barWidth, 0, barWidth, barHeight, 0);
        }

        // ===== 装备图标（3个）=====
        equipIcons = new Image[3];
        // The start is i * width / 3 while every width is width / 3. With a 40 px sheet the starts
        // are 0, 13 and 26, each slice is 13 px wide, and the last one covers x 26 to 38.
        for (int i = 0; i < equipIcons.length; i++) {
            equipIcons[i] = Image.createImage(tabSheets[3],
                i * tabSheets[3].getWidth() / 3, 0,
                tabSheets[3].getWidth() / 3, tabSheets[3].getHeight(),
                0);
        }

        // ===== 装备图标（4个）=====
        extraIcons = new Image[4];
        // Four-way split of tb0. A 48 px sheet gives starts 0, 12, 24 and 36 with 12 px slices.
        for (int i = 0; i < extraIcons.length; i++) {
            extraIcons[i] = Image.createImage(tabSheets[0],
                i * tabSheets[0].getWidth() / 4, 0,
                tabSheets[0].getWidth() / 4, tabSheets[0].getHeight(),
                0);
        }

        // 释放原始表引用
        for (int i = 0; i < tabSheets.length; i++) {
            // After this loop the sheets are gone, so a second sliceImages call would throw on
            // getWidth of null. It must run once per instance, as loadUiImages does.
            tabSheets[i] = null;
        }
    }

    /**
     * Draws one frame. State 18 shows only GameUtil.messageBox. Otherwise pageBar is drawn first
     * and then the page chosen by page. A page whose state matches draws its hero sprite and
     * lists, and when open is also set it adds the cursor, the animated pair and its dialogs.
     */
    public final void paint(Graphics g) {
        // ===== 全屏消息模式 =====
        if (state == 18) {
            switch (state) {
                case 18:
                    GameUtil.messageBox.paint(g);
                    break;
                default:
                    break;
            }
            return;
        }

        // ===== 普通UI模式 =====
        pageBar.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);
        pageBar.paint(g);

        switch (page) {
            case 0:  // 角色信息页
                // State 1 is set only by confirming on page 0. Without it the page is a preview
                // reached while paging, and it shows the first party member's sprite.
                if (state == 1) {
                    if (open) {
                        pageBar.update();
                        // animFrame cycles 0 to 4, and animFrame / 3 gives 0 for frames 0 to 2 and
                        // 1 for frames 3 and 4. So the two images at x 90 and 34 step 1 px toward
                        // each other for two of every five frames.
                        if (animFrame < 4) {
                            ++animFrame;
                        } else {
                            animFrame = 0;
                        }

                        // The image is drawn unchanged on the right. drawRegion then draws it
                        // again with transform 3, a 180-degree rotation, on the left. Anchor 0 is
                        // treated as top-left.
                        g.drawImage(menuIcons[5], 90 - animFrame / 3, 110, 0);
                        g.drawRegion(menuIcons[5], 0, 0, menuIcons[5].getWidth(),
                            menuIcons[5].getHeight(), 3,
                            34 + animFrame / 3, 110, 0);
                    }

                    // The sprite follows selectedChar only while state 1 has focus; otherwise the
                    // first active member is shown.
                    Game.heroes[selectedChar].menuSprite.setPosition(36 + offsetX, 83 + offsetY);
                    Game.heroes[selectedChar].menuSprite.paint(g);
                    Game.heroes[selectedChar].menuSprite.update();
                } else {
                    Game.activeParty[0].menuSprite.setPosition(36 + offsetX, 83 + offsetY);
                    Game.activeParty[0].menuSprite.paint(g);
                    Game.activeParty[0].menuSprite.update();
                }

                // 绘制角色基础信息（等级、生命、法力、经验）
                drawCharacterInfo(g);

                // 属性数值
                Draw.drawNumber(g, Game.heroes[selectedChar].agility, offsetX + 95 + 30, 116 + offsetY + 38, GameUtil.digitImages[1], GameUtil.digitImages[1].getWidth() / 10, GameUtil.digitImages[1].getHeight(), 3);

                // The four stats share the column at x offsetX + 125, with rows 19 px apart from y
                // 116 + offsetY: attack, defense, agility and luck from top to bottom. They always
                // read selectedChar, even when the sprite shows activeParty[0].
                Draw.drawNumber(g, Game.heroes[selectedChar].luck, offsetX + 95 + 30, 116 + offsetY + 57, GameUtil.digitImages[1], GameUtil.digitImages[1].getWidth() / 10, GameUtil.digitImages[1].getHeight(), 3);

                Draw.drawNumber(g, Game.heroes[selectedChar].defense, offsetX + 95 + 30, 116 + offsetY + 19, GameUtil.digitImages[1], GameUtil.digitImages[1].getWidth() / 10, GameUtil.digitImages[1].getHeight(), 3);

                // Attack is shown as the integer mean of minAttack and maxAttack. For example, 12
                // and 17 show 29 / 2 = 14.
                Draw.drawNumber(g, (Game.heroes[selectedChar].minAttack + Game.heroes[selectedChar].maxAttack) / 2, offsetX + 95 + 30, 116 + offsetY, GameUtil.digitImages[1], GameUtil.digitImages[1].getWidth() / 10, GameUtil.digitImages[1].getHeight(), 3);

                break;

            case 1:  // 装备页
                // The equipment page draws its own character info and sprite, and it may also
                // carry out a removal during the paint.
                drawEquipPage(g);
                break;

            case 2:  // 背包页
                // 绘制金钱
                Draw.drawNumber(g, Game.heroes[0].money,
                    110, 248, GameUtil.digitImages[0], 6, 7, 20);

                // Money is drawn whether or not the bag has focus. The item grid needs state 2,
                // and the category frame also needs open.
                if (state == 2) {
                    // The frame steps by a third of the title bar width plus 2 px, which places
                    // the three categories side by side. A 90 px bar gives x 84, 116 and 148.
                    if (open) {
                        // 绘制分类选择框
                        g.drawImage(menuIcons[8],
                            84 + category1 * (menuIcons[3].getWidth() / 3 + 2),
                            86, 0);
                    }

                    // 绘制物品列表（带数量）
                    if (category1 == 0) { // 药品
                        // Medicines come from the compacted arrays, so cell i holds the i-th
                        // medicine held. Its column is i % 5 and its row is i / 5, 31 px apart; i
                        // = 7 lands in column 2, row 1.
                        for (int i = 0; i < medicineCount; ++i) {
                            // The medicine's icon field picks one of the two medicineIcons slices.
                            g.drawImage(
                                medicineIcons[Game.medicines.get(medicineIds[i]).icon],
                                98 - originX + i % 5 * 31 - 32 + offsetX,
                                71 + originY - 56 + offsetY + i / 5 * 31, 0);

                            // The stack count is drawn 19 px right of and 10 px below the icon
                            // position of the same cell.
                            Draw.drawNumber(g, medicineCounts[i],
                                117 - originX - 32 + offsetX + i % 5 * 31,
                                81 + originY + i / 5 * 31 - 56 + offsetY,
                                GameUtil.digitImages[0], 6, 7, 40);

                            // 显示选中物品名称和说明
                            if (selectingItem && i == listCursor) {
                                // The confirm handler reads selectedItemIndex, not listCursor. It
                                // only sees a cursor move after a frame has been painted with that
                                // cell selected. For medicines it indexes the compacted
                                // medicineIds, not the inventory row.
                                this.selectedItemIndex = i;
                                // Name and description are joined with a colon into one text box
                                // below the grid, at a fixed position that does not depend on the
                                // cell.
                                Draw.drawTextBox(g, Game.medicines.get(medicineIds[i]).name + ":"
                                    + Game.medicines.get(medicineIds[i]).description,
                                    9 + offsetX, 146 + offsetY, 165, 37, 16776223);
                            }
                        }
                    } else { // 装备/材料
                        // Equipment and materials are read directly from the inventory row for
                        // category1. displayIdx counts only the occupied slots, so the drawn grid
                        // has no gaps where empty slots lie.
                        Inventory inventory = Game.heroes[0].inventory;
                        int displayIdx = 0;
                        // The loop bound is the length of row 0 for every category, so rows 1 and
                        // 2 must have at least that many slots.
                        for (int i = 0; i < inventory.ids[0].length; ++i) {
                            // A non-null getName result marks a slot as occupied. Slots where it
                            // returns null take no grid cell.
                            if (inventory.getName(category1, i) != null) {
                                // 剪裁区域
                                g.setClip(8 + offsetX, 48 + offsetY, 172, 94);

                                // 根据分类绘制图标
                                switch (category1) {
                                    case 1: { // 装备
                                        int kind;
                                        // With category1 fixed at 1 in this branch, the equipment
                                        // table's type field for the slot's id decides the sheet,
                                        // and an id of 0 gives kind 0.
                                        switch (category1) {
                                            case 0:
                                                if (inventory.ids[category1][i] != 0) {
                                                    kind = Game.medicines.get(inventory.ids[category1][i]).type;
                                                } else {
                                                    kind = 0;
                                                }
                                                break;
                                            case 1:
                                                if (inventory.ids[category1][i] != 0) {
                                                    kind = Game.equipments.get(inventory.ids[category1][i]).type;
                                                } else {
                                                    kind = 0;
                                                }
                                                break;
                                            case 2:
                                                if (inventory.ids[category1][i] > 0) {
                                                    kind = Game.materials.get(inventory.ids[category1][i]).type;
                                                } else {
                                                    kind = 0;
                                                }
                                                break;
                                            default:
                                                kind = 0;
                                                break;
                                        }
                                        // Kind 1 takes its icon from equipIcons (indices 0 to 2)
                                        // and any other kind from extraIcons (0 to 3). getIcon must
                                        // stay within the array it selects.
                                        if (kind == 1) {
                                            g.drawImage(equipIcons[
                                                inventory.getIcon(category1, i)],
                                                98 - originX + displayIdx % 5 * 31 - 32 + offsetX,
                                                71 + originY - 56 + offsetY + displayIdx / 5 * 31, 0);
                                        } else {
                                            g.drawImage(extraIcons[
                                                inventory.getIcon(category1, i)],
                                                98 - originX + displayIdx % 5 * 31 - 32 + offsetX,
                                                71 + originY - 56 + offsetY + displayIdx / 5 * 31, 0);
                                        }
                                        break;
                                    }
                                    case 2:  // 材料
                                        // Material icons index materialIcons, so getIcon must return
                                        // 0 to 8. This row sits 2 px higher than the equipment
                                        // icons.
                                        g.drawImage(materialIcons[
                                            inventory.getIcon(category1, i)],
                                            98 - originX + displayIdx % 5 * 31 - 32 + offsetX,
                                            69 + originY - 56 + offsetY + displayIdx / 5 * 31, 0);
                                        break;
                                    default:
                                        break;
                                }

                                // The count uses the raw slot i, while the position uses
                                // displayIdx, the same split as for the icon.
                                Draw.drawNumber(g, inventory.counts[category1][i],
                                    117 - originX + displayIdx % 5 * 31 - 32 + offsetX,
                                    82 + originY - 56 + offsetY + displayIdx / 5 * 31,
                                    GameUtil.digitImages[0], 6, 7, 40);

                                // The full-screen clip is restored after each cell, so the text
                                // box and the cursor drawn later are not cut to the grid area.
                                g.setClip(0, 0, Game.screenWidth, Game.screenHeight);

                                // 显示选中物品名称和说明
                                if (selectingItem && displayIdx == listCursor) {
                                    // For equipment and materials selectedItemIndex holds the raw
                                    // inventory slot i, while displayIdx counts only occupied
                                    // slots. The two differ as soon as an empty slot comes before
                                    // the selection.
                                    this.selectedItemIndex = i;
                                    String description;
                                    // The description comes from the same table as the icon,
                                    // picked by category. Only a nonzero id is looked up.
                                    switch (category1) {
                                        case 0:
                                            if (inventory.ids[category1][i] != 0) {
                                                description = Game.medicines.get(inventory.ids[category1][i]).description;
                                            } else {
                                                description = null;
                                            }
                                            break;
                                        case 1:
                                            if (inventory.ids[category1][i] != 0) {
                                                description = Game.equipments.get(inventory.ids[category1][i]).description;
                                            } else {
                                                description = null;
                                            }
                                            break;
                                        case 2:
                                            if (inventory.ids[category1][i] != 0) {
                                                description = Game.materials.get(inventory.ids[category1][i]).description;
                                            } else {
                                                description = null;
                                            }
                                            break;
                                        default:
                                            description = null;
                                            break;
                                    }
                                    Draw.drawTextBox(g,
                                        inventory.getName(category1, i) + ":" + description,
                                        9 + offsetX, 146 + offsetY, 165, 37, 16776223);
                                }
                                // Advances only for drawn slots, so displayIdx matches the grid
                                // cell that listCursor addresses.
                                displayIdx++;
                            }
                        }
                    }
                }

                // 绘制分类标题栏
                g.drawImage(menuIcons[3], Game.screenWidth / 2 + 5, 87, 17);

                // 绘制物品选择器游标
                if (selectingItem) {
                    // The cursor follows the same cell maths driven by listCursor, shifted 13 px
                    // right and 11 px lower than the icon. It is drawn even over cells past the
                    // last item.
                    g.drawImage(menuIcons[2],
                        111 - originX + listCursor % 5 * 31 - 32 + offsetX,
                        82 + originY - 56 + offsetY + listCursor / 5 * 31, 0);
                }

                // 绘制物品对话框
                switch (subState) {
                    case 0:  // 无对话框
                        break;

                    // Use and return menu, drawn only for medicines. The highlight rectangle moves
                    // 31 px per phase step, which puts it behind 使用 at phase 0 and 返回 at phase 1.
                    case 1:  // 使用菜单
                        g.setColor(5847464);
                        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);

                        if (category1 == 0) {
                            // 绘制菜单框
                            Draw.drawPanel(g, offsetX + 58, offsetY + 90, 47, 48,
                                1, 8273925, GameUtil.panelImages[0]);

                            // 绘制选中高亮
                            g.setColor(52187);
                            g.fillRect(offsetX + 61, offsetY + 93 + phase * 31, 52, 21);

                            // 绘制菜单选项
                            if (phase == 0) {
                                g.setColor(0);
                                // Both labels are centred horizontally in a 50 px column using the
                                // width of 使用. Vertically each is centred in a 30 px row with (30
                                // - font height) / 2.
                                Draw.drawString(g, "使用",
                                    offsetX + 60 + (50 - GameFont.getInstance().stringWidth("使用")) / 2,
                                    89 + offsetY + (30 - GameFont.getInstance().getHeight()) / 2, 20);
                                Draw.drawString(g, "返回",
                                    offsetX + 60 + (50 - GameFont.getInstance().stringWidth("使用")) / 2,
                                    119 + offsetY + (30 - GameFont.getInstance().getHeight()) / 2, 20);
                            } else if (phase == 1) {
                                g.setColor(0);
                                Draw.drawString(g, "使用",
                                    offsetX + 60 + (50 - GameFont.getInstance().stringWidth("使用")) / 2,
                                    89 + offsetY + (30 - GameFont.getInstance().getHeight()) / 2, 20);
                                Draw.drawString(g, "返回",
                                    offsetX + 60 + (50 - GameFont.getInstance().stringWidth("使用")) / 2,
                                    119 + offsetY + (30 - GameFont.getInstance().getHeight()) / 2, 20);
                            }
                        }
                        break;

                    // Hero picker. The panel is 44 px tall per hero, each row is 45 px, and
                    // hoveredIndex picks the highlighted row. For party-wide medicines the picker
                    // is shown, but the choice is not used.
                    case 2:  // 角色选择
                        switch (phase) {
                            case 0:  // 显示角色选择列表
                                g.setColor(20844);
                                g.setClip(0, 0, Game.screenWidth, Game.screenHeight);

                                // 绘制角色列表框
                                Draw.drawPanel(g, offsetX + 58, offsetY + 44, 70,
                                    44 * Game.heroes.length, 1, 8273925, GameUtil.panelImages[0]);

                                // 绘制选中高亮
                                g.setColor(52187);
                                // The highlight's y is hoveredIndex * 45 + 47 + offsetY. For hero
                                // 1 with offsetY 56 that gives 148.
                                g.fillRect(offsetX + 61, hoveredIndex * 45 + 103 - 56 + offsetY, 75, 46);

                                // 绘制所有角色信息
                                for (int i = 0; i < Game.heroes.length; ++i) {
                                    // 角色名称
                                    g.setColor(0);
                                    // Each name is centred in a 60 px column starting at x offsetX
                                    // + 66, using the font's width for that name.
                                    Draw.drawString(g, Game.heroes[i].name,
                                        offsetX + 66 + (60 - GameFont.getInstance().stringWidth(Game.heroes[i].name)) / 2,
                                        46 + offsetY + i * 45, 0);

                                    // 生命/法力
                                    Draw.drawNumber(g, Game.heroes[i].hp,
                                        offsetX + 93, offsetY + 65 + i * 45,
                                        GameUtil.digitImages[0], 6, 7, 40);
                                    Draw.drawNumber(g, Game.heroes[i].maxHp,
                                        offsetX + 96, offsetY + 65 + i * 45,
                                        GameUtil.digitImages[0], 6, 7, 36);
                                    // MP values sit 13 px below the HP values in the same row,
                                    // with the current value at x offsetX + 93 and the maximum at
                                    // offsetX + 96, as for HP.
                                    Draw.drawNumber(g, Game.heroes[i].mp,
                                        offsetX + 93, offsetY + 78 + i * 45,
                                        GameUtil.digitImages[0], 6, 7, 40);
                                    Draw.drawNumber(g, Game.heroes[i].maxMp,
                                        offsetX + 96, offsetY + 78 + i * 45,
                                        GameUtil.digitImages[0], 6, 7, 36);
                                }
                                break;

                            // Choosing 返回 in the use menu still moves subState to 2 on confirm.
                            // The next paint lands here and closes the dialog by clearing
                            // subState, phase and hoveredIndex, so this reset lives in paint, not
                            // in the key handler.
                            case 1:  // 返回上一级
                                phase = 0;
                                subState = 0;
                                hoveredIndex = 0;
                                break;

                            default:
                                break;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case 3:  // 技能页
                drawSkillPage(g);
                break;

            case 4:  // 炼化页
                drawAlchemyPage(g);
                break;

            default:
                break;
        }
    }

    /**
     * Draws level, HP, MP and experience for selectedChar. Each bar is a piece of menuIcons[6] or
     * [7], mirrored by transform 2 and anchored top-right (24), whose width is proportional to the
     * missing amount. For example, 30 of 120 HP on a 60 px image draws (120 - 30) * 60 / 120 = 45
     * px. maxHp, maxMp and maxExp are divisors, so each must be nonzero.
     */
    private void drawCharacterInfo(Graphics g) {
        // 生命条
        g.drawRegion(menuIcons[6], 0, 0,
            (Game.heroes[selectedChar].maxHp - Game.heroes[selectedChar].hp)
            * menuIcons[6].getWidth() / Game.heroes[selectedChar].maxHp,
            menuIcons[6].getHeight(),
            2,
            168 + offsetX, 60 + offsetY, 24);

        // 法力条
        g.drawRegion(menuIcons[6], 0, 0,
            (Game.heroes[selectedChar].maxMp - Game.heroes[selectedChar].mp)
            * menuIcons[6].getWidth() / Game.heroes[selectedChar].maxMp,
            menuIcons[6].getHeight(),
            2,
            168 + offsetX, 81 + offsetY, 24);

        // 经验条
        g.drawRegion(menuIcons[7], 0, 0,
            (Game.heroes[selectedChar].maxExp - Game.heroes[selectedChar].exp)
            * menuIcons[7].getWidth() / Game.heroes[selectedChar].maxExp,
            menuIcons[7].getHeight(),
            2,
            164 + offsetX, 99 + offsetY, 24);

        // 等级
        Draw.drawNumber(g, Game.heroes[selectedChar].level,
            128 + offsetX, 38 + offsetY,
            GameUtil.digitImages[1], GameUtil.digitImages[1].getWidth() / 10,
            GameUtil.digitImages[1].getHeight(), 3);

        // 生命值
        Draw.drawNumber(g, Game.heroes[selectedChar].hp,
            126 + offsetX, 56 + offsetY + 4,
            GameUtil.digitImages[0], GameUtil.digitImages[0].getWidth() / 10,
            GameUtil.digitImages[0].getHeight(), 24);
        // The slash is anchored top-right at x offsetX + 133, and the maximum is drawn from x 134.
        // This keeps current / max tight around the slash.
        g.drawImage(GameUtil.slashImages[0],
            133 + offsetX, 55 + offsetY + 5, 24);
        // Digit strips are passed with a cell width of one tenth of the strip and the strip's full
        // height, the same for every number drawn here.
        Draw.drawNumber(g, Game.heroes[selectedChar].maxHp,
            134 + offsetX, 56 + offsetY + 4,
            GameUtil.digitImages[0], GameUtil.digitImages[0].getWidth() / 10,
            GameUtil.digitImages[0].getHeight(), 20);

        // 法力值
        Draw.drawNumber(g, Game.heroes[selectedChar].mp,
            126 + offsetX, 57 + offsetY - 5 + 29,
            GameUtil.digitImages[0], GameUtil.digitImages[0].getWidth() / 10,
            GameUtil.digitImages[0].getHeight(), 24);
        g.drawImage(GameUtil.slashImages[0],
            133 + offsetX, 57 + offsetY - 5 + 29, 24);
        Draw.drawNumber(g, Game.heroes[selectedChar].maxMp,
            134 + offsetX, 57 + offsetY - 5 + 29,
            GameUtil.digitImages[0], GameUtil.digitImages[0].getWidth() / 10,
            GameUtil.digitImages[0].getHeight(), 20);

        // 经验值
        Draw.drawNumber(g, Game.heroes[selectedChar].exp,
            106 + offsetX, 93 + offsetY - 24 + 29,
            GameUtil.digitImages[4], GameUtil.digitImages[4].getWidth() / 10, GameUtil.digitImages[4].getHeight(),
            24);
        // Experience uses digitImages[4] and slashImages[1]. Its two y expressions both come to 98
        // + offsetY: 93 - 24 + 29 and 69 + 29.
        g.drawImage(GameUtil.slashImages[1],
            113 + offsetX, 93 + offsetY - 24 + 29, 24);
        Draw.drawNumber(g, Game.heroes[selectedChar].maxExp,
            114 + offsetX, 69 + offsetY + 29,
            GameUtil.digitImages[4], GameUtil.digitImages[4].getWidth() / 10, GameUtil.digitImages[4].getHeight(),
            20);
    }

    /**
     * Copies the non-empty medicine slots of inventory row 0 into medicineIds and medicineCounts
     * without gaps, with medicineCount as the count. Example: ids {0, 5, 0, 7} give medicineIds
     * {5, 7, ...} and medicineCount = 2. Both arrays keep the full row length, so every slot fits.
     */
    public final void refreshItems() {
        // Resets the count and reallocates both arrays on every call, so entries from an earlier
        // inventory state cannot survive in the list.
        medicineCount = 0;

        // 初始化本地列表
        medicineIds = new byte[Game.heroes[0].inventory.ids[0].length];
        medicineCounts = new byte[Game.heroes[0].inventory.ids[0].length];

        // 复制药品数据到本地列表
        for (int i = 0; i < Game.heroes[0].inventory.ids[0].length; ++i) {
            // Zero marks an empty slot in inventory row 0. Counts are copied from the same slot,
            // so the two arrays stay aligned.
            if (Game.heroes[0].inventory.ids[0][i] != 0) {
                medicineIds[medicineCount] = Game.heroes[0].inventory.ids[0][i];
                medicineCounts[medicineCount] = Game.heroes[0].inventory.counts[0][i];
                ++medicineCount;
            }
        }
    }

    /**
     * Equipment page. It shows the four equipped item names and, with focus, the slot cursor, the
     * equipped item's description and the change, remove and return dialogs selected by equipState
     * and phase. When it finds equipState 2 with phase 1, it performs the removal itself during
     * the paint.
     */
    private void drawEquipPage(Graphics g) {
        // 绘制角色基础信息
        drawCharacterInfo(g);

        // 绘制已装备物品名称
        for (int i = 0; i < 4; ++i) {
            g.setColor(16049801);

            // Screen position i shows equipped[2], [1], [3] and [0] in that order. equipMenuIndex
            // and equipSlot use the same mapping. Labels sit in two columns 88 px apart and two
            // rows 16 px apart, from (i / 2 << 4).
            if (i == 0) {
                if (Game.heroes[selectedChar].equipped[2] != null) {
                    Draw.drawLabel(g, Game.heroes[selectedChar].equipped[2].name,
                        60 + offsetX + i % 2 * 88, 124 + offsetY + (i / 2 << 4),
                        3);
                }
            } else if (i == 1) {
                if (Game.heroes[selectedChar].equipped[1] != null) {
                    Draw.drawLabel(g, Game.heroes[selectedChar].equipped[1].name,
                        54 + offsetX + i % 2 * 88, 124 + offsetY + (i / 2 << 4),
                        3);
                }
            } else if (i == 2) {  // 项链
                if (Game.heroes[selectedChar].equipped[3] != null) {
                    Draw.drawLabel(g, Game.heroes[selectedChar].equipped[3].name,
                        60 + offsetX + i % 2 * 88, 125 + offsetY + (i / 2 << 4),
                        3);
                }
            } else if (i == 3) {
                if (Game.heroes[selectedChar].equipped[0] != null) {
                    Draw.drawLabel(g, Game.heroes[selectedChar].equipped[0].name,
                        56 + offsetX + i % 2 * 88, 125 + offsetY + (i / 2 << 4),
                        3);
                }
            }
        }

        // 绘制装备界面
        if (state == 22) {
            if (open) {
                // With focus the page bar animates, and the cursor marks slot equipMenuIndex:
                // column equipMenuIndex % 2 at x 111 or 193 and row equipMenuIndex / 2 at y 181 or
                // 201.
                pageBar.update();

                // 绘制装备槽位选择器
                g.drawImage(
                    menuIcons[2],
                    111 + equipMenuIndex % 2 * 82,
                    181 + equipMenuIndex / 2 * 20, 0);

                if (animFrame < 4) {
                    ++animFrame;
                } else {
                    animFrame = 0;
                }

                g.drawImage(menuIcons[5], 90 - animFrame / 3, 110, 0);
                g.drawRegion(menuIcons[5], 0, 0, menuIcons[5].getWidth(),
                    menuIcons[5].getHeight(), 3,
                    34 + animFrame / 3, 110, 0);

                // 未显示可更换列表时，显示装备描述
                if (equipState != 2) {
                    // Skipped while the replacement list is open, so the list's own text box is
                    // not drawn over. Case n reads the same equipped index as the label at screen
                    // position n.
                    switch (equipMenuIndex) {
                        case 0:
                            if (Game.heroes[selectedChar].equipped[2] != null) {
                                Draw.drawDescription(g, Game.heroes[selectedChar].equipped[2].description, 2, 46, 220, 150, 18);
                            }
                            break;
                        case 1:
                            if (Game.heroes[selectedChar].equipped[1] != null) {
                                Draw.drawDescription(g, Game.heroes[selectedChar].equipped[1].description, 2, 46, 220, 150, 18);
                            }
                            break;
                        case 2:
                            if (Game.heroes[selectedChar].equipped[3] != null) {
                                Draw.drawDescription(g, Game.heroes[selectedChar].equipped[3].description, 2, 46, 220, 150, 18);
                            }
                            break;
                        case 3:
                            if (Game.heroes[selectedChar].equipped[0] != null) {
                                Draw.drawDescription(g, Game.heroes[selectedChar].equipped[0].description, 2, 46, 220, 150, 18);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            Game.heroes[selectedChar].menuSprite.setPosition(36 + offsetX, 83 + offsetY);
            Game.heroes[selectedChar].menuSprite.paint(g);
            Game.heroes[selectedChar].menuSprite.update();
        } else {
            Game.activeParty[0].menuSprite.setPosition(36 + offsetX, 83 + offsetY);
            Game.activeParty[0].menuSprite.paint(g);
            Game.activeParty[0].menuSprite.update();
        }

        // 绘制装备操作面板
        switch (equipState) {
            case 0:  // 无面板
                break;

            // Three options 20 px apart: phase 0 is 更换, 1 is 卸下 and 2 is 返回. The highlight moves
            // with phase, and all three labels are centred using the width of 更换.
            case 1:  // 显示装备操作菜单
                Draw.drawPanel(g, offsetX + 68, offsetY + 44, 34, 54,
                    1, 8273925,
                    GameUtil.panelImages[0]);
                g.setColor(52187);
                g.fillRect(offsetX + 71, offsetY + 47 + phase * 20, 39, 18);

                g.setColor(0);
                Draw.drawString(g, "更换",
                    offsetX + 70 + (40 - GameFont.getInstance().stringWidth("更换")) / 2,
                    offsetY + 48, 20);
                Draw.drawString(g, "卸下",
                    offsetX + 70 + (40 - GameFont.getInstance().stringWidth("更换")) / 2,
                    offsetY + 68, 20);
                Draw.drawString(g, "返回",
                    offsetX + 70 + (40 - GameFont.getInstance().stringWidth("更换")) / 2,
                    offsetY + 88, 20);
                break;

            // Confirm has moved equipState to 2. What happens next depends on the phase chosen in
            // the option menu.
            case 2:  // 执行选中的操作
                switch (phase) {
                    case 0:  // 显示可更换装备列表
                        g.setColor(8273925);
                        // hoveredIndex is the number of fitting items found by rebuildItemList. At
                        // zero the 没有可更换的装备！ note is shown instead of the list.
                        if (hoveredIndex > 0) {
                            // 装备名称列表框（左侧）
                            Draw.drawPanel(g, offsetX + 10, 134 + offsetY, 59, 46,
                                1, 8273925, GameUtil.panelImages[0]);

                            // 装备描述框（右侧）
                            Draw.drawPanel(g, offsetX + 80, 134 + offsetY, 80, 46,
                                1, 8273925, GameUtil.panelImages[0]);

                            // 最多显示两项，超出时随游标滚动
                            if (hoveredIndex > 2) {
                                // With more than two items the two-line window scrolls. While
                                // listCursor is 0 or 1 it shows items 0 and 1; otherwise it shows
                                // listCursor - 1 and listCursor, with the cursor on the lower
                                // line. For example, listCursor 3 draws items 2 and 3.
                                if (listCursor < 2) {
                                    for (int i = 0; i < 2; ++i) {
                                        if (i != listCursor) {
                                            g.setColor(0);
                                            Draw.drawString(g, itemSlots[i].name,
                                                offsetX + 10 + 30 + 2,
                                                139 + offsetY + i * 18, 17);
                                        } else {
                                            g.setColor(255);
                                            Draw.drawString(g, itemSlots[i].name,
                                                offsetX + 10 + 30 + 2,
                                                139 + offsetY + i * 18, 17);
                                        }
                                    }
                                } else {
                                    // 游标在后面：向上滚动
                                    int start = listCursor - 2 + 1;
                                    int end = listCursor + 1;
                                    for (int i = start; i < end; ++i) {
                                        if (i != listCursor) {
                                            g.setColor(0);
                                            Draw.drawString(g, itemSlots[i].name,
                                                offsetX + 10 + 30 + 2,
                                                139 + offsetY + (i - start) * 18, 17);
                                        } else {
                                            g.setColor(255);
                                            Draw.drawString(g, itemSlots[i].name,
                                                offsetX + 10 + 30 + 2,
                                                139 + offsetY + (i - start) * 18, 17);
                                        }
                                    }
                                }
                            } else {
                                // Two or fewer items are drawn in full, 18 px apart, with the
                                // cursor's item in a different colour.
                                for (int i = 0; i < hoveredIndex; ++i) {
                                    if (i != listCursor) {
                                        g.setColor(0);
                                        Draw.drawString(g, itemSlots[i].name,
                                            offsetX + 10 + 30 + 2,
                                            139 + offsetY + i * 18, 17);
                                    } else {
                                        g.setColor(255);
                                        Draw.drawString(g, itemSlots[i].name,
                                            offsetX + 10 + 30 + 2,
                                            139 + offsetY + i * 18, 17);
                                    }
                                }
                            }

                            // 显示选中项的描述
                            Draw.drawTextBox(g, itemSlots[listCursor].description,
                                offsetX + 83, 139 + offsetY, 83, 43, 0);

                        } else {
                            // 没有可更换的装备：显示提示
                            Draw.drawPanel(g, offsetX + 58, offsetY + 34, 60, 60,
                                3, 8273925, GameUtil.panelImages[1]);
                            g.setColor(0);
                            Draw.drawString(g, "没有可", offsetX + 72, offsetY + 40, 0);
                            Draw.drawString(g, "更换的", offsetX + 72, offsetY + 57, 0);
                            Draw.drawString(g, "装备！", offsetX + 72, offsetY + 74, 0);
                        }
                        break;

                    // Removal runs during paint. equipSlot(false) returns the worn item to the
                    // bag, every hero's equipment stats are recomputed, and the panel closes with
                    // phase back at 0, all in one frame.
                    case 1:  // 卸下装备
                        equipSlot(false);
                        for (int i = 0; i < Game.heroes.length; ++i) {
                            Game.heroes[i].updateEquipment();  // 更新所有角色属性
                        }
                        equipState = 0;
                        phase = 0;
                        break;

                    // 返回 only closes the panel. phase stays at 2, so the option menu reopens with
                    // 返回 highlighted.
                    case 2:  // 返回
                        equipState = 0;
                        break;

                    default:
                        break;
                }
                break;

            // Shown after a change was refused. It repeats the level check on the same entry,
            // which the refused change left in place, so the note appears only while the level is
            // still too low.
            case 3:  // 等级不足提示
                if (Game.heroes[selectedChar].level
                    < Game.equipments.get(itemSlots[listCursor].id).requiredLevel) {
                    Draw.drawPanel(g, offsetX + 33, offsetY + 94, 80, 20,
                        3, 8273925, GameUtil.panelImages[1]);
                    g.setColor(0);
                    Draw.drawString(g, "等级不够!", offsetX + 45, offsetY + 99, 0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Skill page. It labels each nonzero entry of skillIds in two columns 87 px apart and 17 px
     * rows. With focus, the cursor marks entry equipMenuIndex and its description fills the upper
     * panel. equipMenuIndex wraps over 0 to 3, so skillIds needs at least four entries.
     */
    private void drawSkillPage(Graphics g) {
        // 绘制角色基础信息
        drawCharacterInfo(g);

        // 绘制技能槽位
        for (int i = 0; i < Game.heroes[selectedChar].skillIds.length; ++i) {
            g.setColor(16049801);

            // Id 0 marks an empty skill slot and is never looked up in Game.skills.
            if (Game.heroes[selectedChar].skillIds[i] != 0) {
                Draw.drawLabel(g, Game.skills.get(Game.heroes[selectedChar].skillIds[i]).name,
                    46 + offsetX + i % 2 * 87,
                    124 + offsetY + i / 2 * 17, 3);
            }
        }

        // 绘制技能页面
        if (state == 4) {
            if (open) {
                pageBar.update();

                if (animFrame < 4) {
                    ++animFrame;
                } else {
                    animFrame = 0;
                }

                g.drawImage(menuIcons[5], 90 - animFrame / 3, 110, 0);
                g.drawRegion(menuIcons[5], 0, 0, menuIcons[5].getWidth(),
                    menuIcons[5].getHeight(), 3,
                    34 + animFrame / 3, 110, 0);
            }

            if (open) {
                // 绘制技能槽位选择器
                g.setColor(255);
                g.drawImage(menuIcons[2],
                    107 + equipMenuIndex % 2 * 87,
                    180 + equipMenuIndex / 2 * 17, 0);

                // 显示当前选中技能的描述
                if (Game.heroes[selectedChar].skillIds[equipMenuIndex] != 0) {
                    g.setColor(16776223);
                    Draw.drawDescription(g, Game.skills.get(Game.heroes[selectedChar].skillIds[equipMenuIndex]).description,
                        5, 41, 213, 164, 26);
                }
            }

            Game.heroes[selectedChar].menuSprite.setPosition(36 + offsetX, 83 + offsetY);
            Game.heroes[selectedChar].menuSprite.paint(g);
            Game.heroes[selectedChar].menuSprite.update();
        } else {
            Game.activeParty[0].menuSprite.setPosition(36 + offsetX, 83 + offsetY);
            Game.activeParty[0].menuSprite.paint(g);
            Game.activeParty[0].menuSprite.update();
        }
    }

    /**
     * Alchemy page. It lists materials 6 to 13 as the eight possible products, and with focus
     * marks recipe category1 and shows that product's description. Then it draws the dialog for
     * alchemyState, with its background image centred on the screen (anchor 3).
     */
    private void drawAlchemyPage(Graphics g) {
        // 绘制可炼化材料列表
        for (int i = 0; i < 8; ++i) {
            g.setColor(16049801);
            // Label i names material i + 6, the same id that a successful craft of recipe i adds
            // to the inventory. Labels sit in two columns 84 px apart and rows 26 px apart.
            Draw.drawLabel(g, Game.materials.get(i + 6).name,
                80 + 2 + i % 2 * 84,
                100 + 3 + i / 2 * 26, 3);
        }

        // 绘制选择游标和说明
        if (state == 25) {
            if (open) {
                // The cursor uses the same grid. Recipe 5 is in column 1, row 2, so the cursor is
                // at x 193 and y 157.
                g.drawImage(menuIcons[2],
                    107 + 2 + category1 % 2 * 84,
                    103 + 2 + category1 / 2 * 26, 0);

                Draw.drawTextBox(g, Game.materials.get(6 + category1).description,
                    39, 200, 169, 40, 16049801);
            }
        }

        // 绘制炼化对话框
        g.setColor(255);
        switch (alchemyState) {
            case 0:  // 无对话框
                break;

            case 1:  // 炼化确认
                g.drawImage(menuIcons[1], Game.screenWidth / 2, Game.screenHeight / 2, 3);
                Draw.drawString(g, "确定炼化吗?", Game.screenWidth / 2, Game.screenHeight / 2, 3);
                break;

            case 2:  // 炼化成功
                g.drawImage(menuIcons[1], Game.screenWidth / 2, Game.screenHeight / 2, 3);
                Draw.drawString(g, "炼化成功", Game.screenWidth / 2, Game.screenHeight / 2, 3);
                break;

            case 3:  // 材料不足
                g.drawImage(menuIcons[1], Game.screenWidth / 2, Game.screenHeight / 2, 3);
                Draw.drawString(g, "材料不足", Game.screenWidth / 2, Game.screenHeight / 2, 3);
                break;

            default:
                break;
        }
    }

    /**
     * Handles one key press. While open is false, keys page through the five pages, enter one or
     * leave the menu. Otherwise the branch for state runs: 18 message box, 2 bag, 25 alchemy, 23
     * nothing, 24 party formation, and a final switch for the character, equipment and skill
     * pages. Each branch returns, so exactly one of them handles a given key.
     */
    public final void handleGameKey(int keyCode) {
        // ===== 菜单未打开：切换页签 =====
        if (!open) {
            switch (keyCode) {
                case -7:  // 右软键：退出菜单
                    // Leaving drops every active member's menu sprite and pageBar, then hands
                    // control back through GameUtil.menuMode = 1. Both must be recreated before
                    // the menu paints again.
                    for (int i = 0; i < Game.activeParty.length; ++i) {
                        Game.activeParty[i].menuSprite = null;
                    }
                    page = 0;
                    selectedChar = 0;
                    pageBar = null;
                    GameUtil.menuMode = 1;
                    break;

                case -6:
                case -5:
                case Canvas.KEY_NUM5:  // 打开当前页签
                    // Confirm enters the current page. Each case sets the state value that its key
                    // branch and paint check for. The character, equipment and skill pages start
                    // at hero 0, the bag rebuilds its medicine list, and alchemy gets a new recipe
                    // object.
                    switch (page) {
                        case 0:  // 角色信息
                            state = 1;
                            selectedChar = 0;
                            break;

                        case 1:  // 装备界面
                            state = 22;
                            selectedChar = 0;
                            break;

                        case 2:  // 背包
                            state = 2;
                            // Has to run before the bag paints, because the medicine grid reads
                            // medicineIds and medicineCount.
                            refreshItems();
                            break;

                        case 3:  // 技能
                            state = 4;
                            selectedChar = 0;
                            break;

                        case 4:  // 炼化
                            state = 25;
                            alchemy = new AlchemyRecipe();
                            break;

                        case 5:
                            alchemy = new AlchemyRecipe();
                            break;

                        default:
                            break;
                    }
                    open = true;
                    break;

                case -4:
                case Canvas.KEY_NUM6:  // 右键：下一页签
                    if (page == 0) {
                        selectedChar = 0;
                    }
                    // Pre-increment then modulo wraps page 4 to 0. pageBar.setAction moves the
                    // indicator to the new page, so pageBar must exist while paging.
                    page = ++page % 5;
                    pageBar.setAction(page);
                    break;

                case -3:
                case Canvas.KEY_NUM4:  // 左键：上一页签
                    if (page == 0) {
                        selectedChar = 0;
                    }
                    page--;
                    if (page < 0) {
                        page = 4;
                    }
                    pageBar.setAction(page);
                    break;

                default:
                    break;
            }
            // Runs after any key while no page has focus, including the confirm that opens a page,
            // so the slot or skill cursor always starts at 0 on entry.
            equipMenuIndex = 0;
            return;
        }

        // ===== 菜单已打开 =====
        // 全屏消息界面：任意键关闭
        if (state == 18) {
            // Any key closes the message box and drops out of the menu: state returns to 0, open
            // to false, listCursor to 0, and GameUtil.menuMode is set to 1.
            switch (state) {
                case 18:
                    GameUtil.messageBox.close();
                    break;
                default:
                    break;
            }

            state = 0;
            open = false;
            listCursor = 0;
            GameUtil.menuMode = 1;
            return;
        }

        // 背包
        if (state == 2) {
            // Bag keys. -7 backs out one level at a time: the dialog, then item selection, then
            // the bag itself. Closing the bag also resets the dialog fields and restores every
            // hero's map sprite position and action from Game.savedX, savedY and savedActions.
            switch (keyCode) {
                case -7:  // 返回/取消
                    if (open) {
                        if (selectingItem) {  // 正在选择物品
                            if (subState != 0) {
                                subState = 0;  // 关闭操作菜单
                            } else {
                                selectingItem = false;
                                listCursor = 0;
                            }
                        } else {
                            // 关闭背包
                            open = false;
                            eqshow = false;
                            category1 = 0;
                            listCursor = 0;
                            phase = 0;
                            subState = 0;
                            hoveredIndex = 0;
                            equipState = 0;
                            showMessage = false;
                            exiting = false;
                            for (int i = 0; i < Game.heroes.length; ++i) {
                                Game.heroes[i].mapSprite.setPosition(
                                    Game.savedX[i], Game.savedY[i]);
                                Game.heroes[i].mapSprite.
                                    setAction(Game.savedActions[i]);
                            }
                        }
                    }
                    break;

                case -6:
                case -5:
                case Canvas.KEY_NUM5:  // 确认
                    // The first confirm only starts selection at cell 0. Later confirms step
                    // subState from 0 to 1 to 2, and a confirm at 2 applies the medicine.
                    if (!selectingItem) {
                        // 第一次按确认：开始选择物品
                        selectingItem = true;
                        listCursor = 0;
                    } else {
                        int charIndex;
                        Item item;
                        switch (subState) {
                            // Only a medicine actually under the cursor opens a dialog; listCursor
                            // < medicineCount keeps the cursor off empty grid cells. Effect types 2
                            // and 4 act on the whole party, so they go straight to subState 2 and
                            // skip the use/return menu.
                            case 0:  // 打开操作菜单
                                // 仅药品分类有操作菜单
                                if (category1 == 0 && listCursor < medicineCount
                                    && (item = Game.medicines.get(medicineIds[selectedItemIndex])) != null) {
                                    // 全体药品直接进入角色选择之外的流程
                                    if (item.effectType == 2
                                        || item.effectType == 4) {
                                        subState += 2;
                                    } else {
                                        ++subState;
                                    }
                                }
                                break;

                            // Confirm at the use menu always moves on to the hero picker, whatever
                            // phase shows. If 返回 was chosen, paint closes the picker on the next
                            // frame.
                            case 1:  // 进入角色选择
                                if (category1 == 0) {
                                    ++subState;
                                }
                                break;

                            case 2:  // 确认使用并执行效果
                                // hoveredIndex was moved by up and down during subState 2.
                                // Party-wide types 2 and 4 do not use it.
                                charIndex = hoveredIndex;  // 选中的角色索引
                                if (category1 == 0) {  // 药品分类
                                    // The medicine is looked up again through selectedItemIndex,
                                    // so it is the one highlighted in the last painted frame.
                                    item = Game.medicines.get(medicineIds[selectedItemIndex]);
                                    // 根据药品效果类型执行操作
                                    if (item.effectType == 1) {  // 按百分比恢复生命
                                        // Type 1 heals hpValue percent of maxHp, capped at maxHp.
                                        // For example, hpValue 30 with maxHp 200 adds 60, and from
                                        // 170 HP the result stops at 200.
                                        if (Game.heroes[charIndex].hp
                                            + item.hpValue * Game.heroes[charIndex].maxHp / 100
                                            <= Game.heroes[charIndex].maxHp) {
                                            Game.heroes[charIndex].hp
                                                += item.hpValue * Game.heroes[charIndex].maxHp / 100;
                                        } else {
                                            Game.heroes[charIndex].hp
                                                = Game.heroes[charIndex].maxHp;
                                        }
                                        // Each effect uses up one unit by passing the item's id,
                                        // not the grid slot, to removeMedicine.
                                        Game.heroes[0].inventory.removeMedicine(item.id);
                                    } else if (item.effectType == 3) {  // 恢复法力
                                        // Type 3 adds a flat mpValue, capped at maxMp.
                                        if (Game.heroes[charIndex].mp + item.mpValue
                                            <= Game.heroes[charIndex].maxMp) {
                                            Game.heroes[charIndex].mp
                                                += item.mpValue;
                                        } else {
                                            Game.heroes[charIndex].mp
                                                = Game.heroes[charIndex].maxMp;
                                        }
                                        Game.heroes[0].inventory.removeMedicine(item.id);
                                    } else if (item.effectType == 2) {  // 全体恢复生命
                                        // Types 2 and 4 walk every hero in Game.heroes, not just
                                        // activeParty, adding a flat hpValue or mpValue capped at
                                        // each hero's maximum.
                                        for (int j = 0; j < Game.heroes.length; ++j) {
                                            if (Game.heroes[j].hp + item.hpValue
                                                <= Game.heroes[j].maxHp) {
                                                Game.heroes[j].hp += item.hpValue;
                                            } else {
                                                Game.heroes[j].hp = Game.heroes[j].maxHp;
                                            }
                                        }
                                        Game.heroes[0].inventory.removeMedicine(item.id);
                                    } else if (item.effectType == 4) {  // 全体恢复法力
                                        for (int j = 0; j < Game.heroes.length; ++j) {
                                            if (Game.heroes[j].mp + item.mpValue
                                                <= Game.heroes[j].maxMp) {
                                                Game.heroes[j].mp += item.mpValue;
                                            } else {
                                                Game.heroes[j].mp = Game.heroes[j].maxMp;
                                            }
                                        }
                                        Game.heroes[0].inventory.removeMedicine(item.id);
                                    } else if (item.effectType == 5) {  // 厨艺提升
                                        // Types 5, 6, 8 and 11 raise a bonus counter and let
                                        // recalculate derive the new stats. They then close the
                                        // bag, set page to 0 and report through
                                        // GameUtil.showMessage.
                                        ++Game.heroes[charIndex].cookingBonus;
                                        Game.heroes[charIndex].recalculate();
                                        Game.heroes[0].inventory.removeMedicine(item.id);
                                        open = false;
                                        selectingItem = false;
                                        page = 0;
                                        GameUtil.showMessage("厨艺提升200", false);
                                    } else if (item.effectType == 6) {  // 胃口上限提升
                                        ++Game.heroes[charIndex].appetiteBonus;
                                        Game.heroes[charIndex].recalculate();
                                        Game.heroes[0].inventory.removeMedicine(item.id);
                                        open = false;
                                        selectingItem = false;
                                        page = 0;
                                        GameUtil.showMessage("胃口上限提升1000", false);
                                    } else if (item.effectType == 7) {  // 升级
                                        // Type 7 raises both levelBonus and level before
                                        // updateLevel runs, then closes the bag the same way.
                                        ++Game.heroes[charIndex].levelBonus;
                                        ++Game.heroes[charIndex].level;
                                        Game.heroes[charIndex].updateLevel();
                                        Game.heroes[0].inventory.removeMedicine(item.id);
                                        open = false;
                                        selectingItem = false;
                                        page = 0;
                                        GameUtil.showMessage("等级提升一级", false);
                                    } else if (item.effectType == 8) {  // 香料上限提升
                                        ++Game.heroes[charIndex].spiceBonus;
                                        Game.heroes[charIndex].recalculate();
                                        Game.heroes[0].inventory.removeMedicine(item.id);
                                        open = false;
                                        selectingItem = false;
                                        page = 0;
                                        GameUtil.showMessage("香料上限提升1000", false);
                                    } else if (item.effectType == 9) {  // 按数值恢复生命
                                        // Type 9 heals a flat hpValue, capped at maxHp.
                                        if (Game.heroes[charIndex].hp + item.hpValue
                                            <= Game.heroes[charIndex].maxHp) {
                                            Game.heroes[charIndex].hp += item.hpValue;
                                        } else {
                                            Game.heroes[charIndex].hp
                                                = Game.heroes[charIndex].maxHp;
                                        }
                                        Game.heroes[0].inventory.removeMedicine(item.id);
                                    } else if (item.effectType == 10) { // 按百分比恢复法力
                                        if (Game.heroes[charIndex].mp
                                            + item.mpValue * Game.heroes[charIndex].maxMp / 100
                                            <= Game.heroes[charIndex].maxMp) {
                                            Game.heroes[charIndex].mp
                                                += item.mpValue * Game.heroes[charIndex].maxMp / 100;
                                        } else {
                                            Game.heroes[charIndex].mp
                                                = Game.heroes[charIndex].maxMp;
                                        }
                                        Game.heroes[0].inventory.removeMedicine(item.id);
                                    } else if (item.effectType == 11) { // 胃口上限大幅提升
                                        ++Game.heroes[charIndex].bigAppetiteBonus;
                                        Game.heroes[charIndex].recalculate();
                                        Game.heroes[0].inventory.removeMedicine(item.id);
                                        open = false;
                                        selectingItem = false;
                                        page = 0;
                                        GameUtil.showMessage("胃口上限提升3000", false);
                                    }
                                    // Consuming can empty a stack, so medicineIds, medicineCounts
                                    // and medicineCount are rebuilt before the next paint.
                                    // listCursor is kept and may now point past medicineCount.
                                    refreshItems();
                                }
                                // The dialog always closes after a confirm at subState 2,
                                // including when category1 is not 0 and nothing was applied.
                                subState = 0;
                                phase = 0;
                                hoveredIndex = 0;
                                break;

                            default:
                                break;
                        }
                    }
                    break;

                case -4:
                case Canvas.KEY_NUM6:  // 右键
                    if (!selectingItem) {
                        // 切换分类
                        category1 = (byte) (++category1 % 3);
                        listCursor = 0;
                        equipMenuIndex = 0;
                    } else if (subState != 1 && subState != 2) {
                        // 在物品列表中移动
                        ++listCursor;
                        // The cursor wraps over all 15 cells whatever the item count. A cell with
                        // no item shows no text, and a confirm there opens nothing because of the
                        // medicineCount check.
                        if (listCursor > 14) {  // 最多15格
                            listCursor = 0;
                        }
                    }
                    break;

                case -3:
                case Canvas.KEY_NUM4:  // 左键
                    if (!selectingItem) {
                        // 向左切换分类
                        category1--;
                        listCursor = 0;
                        // Left from category 0 wraps to 2.
                        if (category1 < 0) {
                            category1 = 2;
                        }
                        equipMenuIndex = 0;
                    } else if (subState != 1 && subState != 2) {
                        --listCursor;
                        if (listCursor < 0) {
                            listCursor = 14;
                        }
                    }
                    break;

                case -2:
                case 2:
                case Canvas.KEY_NUM8:  // 下键
                    if (selectingItem) {
                        // Down only acts inside dialogs. It flips the use/return option between 0
                        // and 1, or moves to the next hero, wrapping at Game.heroes.length.
                        switch (subState) {
                            case 1:  // 在选项间切换
                                phase = ++phase % 2;
                                break;

                            case 2:  // 在角色间切换
                                hoveredIndex = ++hoveredIndex
                                    % Game.heroes.length;
                                break;

                            default:
                                break;
                        }
                    }
                    break;

                case -1:
                case Canvas.KEY_NUM2:  // 上键
                    if (selectingItem) {
                        switch (subState) {
                            case 1:  // 上一项选项
                                phase--;
                                if (phase < 0) {
                                    phase = 1;
                                }
                                break;

                            case 2:  // 上一个角色
                                hoveredIndex--;
                                if (hoveredIndex < 0) {
                                    hoveredIndex = Game.heroes.length - 1;
                                }
                                break;

                            default:
                                break;
                        }
                    }
                    break;

                default:
                    break;
            }
            return;
        }

        // 炼化
        if (state == 25) {
            // Alchemy keys. Confirm opens the page if it is not open and otherwise steps
            // alchemyState. The direction keys move the recipe cursor over 0 to 7.
            switch (keyCode) {
                case -6:
                case -5:
                case Canvas.KEY_NUM5:  // 确认
                    if (!open) {
                        open = true;
                        break;
                    } else {
                        switch (alchemyState) {
                            case 0:  // 弹出确认对话框
                                alchemyState++;
                                break;

                            // Recipe idx needs firstCount of firstMaterial in a single stack and
                            // secondCount of secondMaterial in a single stack. Units are then
                            // removed one at a time, and one unit of material 6 + idx is added;
                            // recipe 2 yields material 8. Both searches stop at the first
                            // matching stack. The recipe arrays must have at least eight entries.
                            case 1: {  // 确认炼化
                                // found carries success out of the nested searches, so the outer
                                // loop stops after exactly one craft.
                                boolean found = false;
                                AlchemyRecipe recipe = alchemy;
                                byte idx = this.category1;

                                // 查找第一种材料
                                for (int i = 0; i < Game.heroes[0].
                                    inventory.ids[2].length; ++i) {
                                    // The outer search wants a stack of the first ingredient that
                                    // covers firstCount on its own. For example, needing 3 while
                                    // holding two stacks of 2 finds nothing and ends in 材料不足.
                                    if (recipe.firstMaterial[idx]
                                        == Game.heroes[0].
                                        inventory.ids[2][i]
                                        && Game.heroes[0].
                                        inventory.counts[2][i]
                                        >= recipe.firstCount[idx]) {
                                        // 查找第二种材料
                                        for (int j = 0;
                                            j < Game.heroes[0].inventory.ids[2].length; ++j) {
                                            if (recipe.secondMaterial[idx]
                                                == Game.heroes[0].inventory.ids[2][j]
                                                && Game.heroes[0].
                                                inventory.counts[2][j]
                                                >= recipe.secondCount[idx]) {

                                                // 消耗材料1
                                                for (int k = 0; k <
                                                    recipe.firstCount[idx]; ++k) {
                                                    Game.heroes[0].inventory.removeMaterial(recipe.firstMaterial[idx]);
                                                }

                                                // 消耗材料2
                                                for (int k = 0; k <
                                                    recipe.secondCount[idx]; ++k) {
                                                    Game.heroes[0].inventory.removeMaterial(recipe.secondMaterial[idx]);
                                                }

                                                // 添加炼化产物
                                                Game.heroes[0].inventory.addMaterial(idx + 6);

                                                found = true;
                                                break;
                                            }
                                        }
                                        if (found) {
                                            break;
                                        }
                                    }
                                }

                                if (found) {
                                    ++alchemyState;
                                } else {
                                    alchemyState += 2;
                                }
                                break;
                            }

                            case 2:  // 炼化成功，返回选择
                                alchemyState = 0;
                                break;

                            case 3:  // 材料不足，返回选择
                                alchemyState = 0;
                                break;

                            default:
                                break;
                        }
                    }
                    break;

                // -7 first closes any alchemy dialog. With none open it resets the recipe cursor
                // and drops focus, while state stays 25, so left and right page again.
                case -7:  // 返回
                    if (open) {
                        zeroed = false;
                        confirmed = false;
                        if (alchemyState > 0) {
                            // 从对话框返回到列表
                            alchemyState = 0;
                            break;
                        }
                        alchemyState = 0;
                        category1 = 0;
                        // 关闭菜单
                        open = false;
                    }
                    break;

                case -3:
                case -1:
                case Canvas.KEY_NUM2:
                case Canvas.KEY_NUM4:  // 上/左键
                    // Movement is ignored while a dialog is up, so the recipe cannot change
                    // between 确定炼化吗? and the craft that reads category1.
                    if (alchemyState <= 0) {
                        category1--;
                        if (category1 < 0) {
                            category1 = 7;  // 循环到末尾
                        }
                    }
                    break;

                case -4:
                case -2:
                case Canvas.KEY_NUM6:
                case Canvas.KEY_NUM8:  // 下/右键
                    if (alchemyState <= 0) {
                        category1++;
                        if (category1 > 7) {  // 共8种
                            category1 = 0;  // 循环到开始
                        }
                    }
                    break;

                default:
                    break;
            }
            return;
        }

        // 状态23不处理按键
        if (state == 23) {
            return;
        }

        // 编队
        if (state == 24) {
            // Party formation. Up and down move listCursor over all heroes. Confirm first gives
            // focus, then adds or removes the hero under the cursor and rebuilds Game.activeParty.
            switch (keyCode) {
                case -7:  // 返回
                    if (open) {
                        listCursor = 0;
                        open = false;
                    }
                    break;

                case -5:
                case Canvas.KEY_NUM5: {  // 确认：切换角色是否在队伍中
                    if (!open) {
                        listCursor = 0;
                        open = true;
                        break;
                    }
                    // A hero with job 1 is never removed, and removal needs at least two members.
                    // Adding needs fewer than three. For a member with job 1 the else branch only
                    // sets inParty to true again.
                    if (Game.heroes[listCursor].inParty && Game.heroes[listCursor].job != 1) {
                        if (Game.activeParty.length > 1) {
                            Game.heroes[listCursor].inParty = false;
                        }
                    } else if (Game.activeParty.length < 3) {
                        Game.heroes[listCursor].inParty = true;
                    }
                    // The new array is sized by counting the inParty flags and then filled in
                    // Game.heroes order. For example, heroes 0 and 2 in the party give activeParty
                    // {heroes[0], heroes[2]}.
                    int memberCount = 0;
                    for (int i = 0; i < Game.heroes.length; ++i) {
                        if (Game.heroes[i].inParty) {
                            memberCount++;
                        }
                    }
                    if (Game.activeParty != null) {
                        Game.activeParty = null;
                    }
                    int slot = 0;
                    Game.activeParty = new Hero[memberCount];
                    for (int i = 0; i < Game.heroes.length; ++i) {
                        if (Game.heroes[i].inParty) {
                            Game.activeParty[slot] = Game.heroes[i];
                            slot++;
                        }
                    }
                    break;
                }

                case -2:
                case Canvas.KEY_NUM8:  // 下键
                    listCursor++;
                    if (listCursor > Game.heroes.length - 1) {
                        listCursor = 0;
                    }
                    break;

                case -1:
                case Canvas.KEY_NUM2:  // 上键
                    listCursor--;
                    if (listCursor < 0) {
                        listCursor = (byte) (Game.heroes.length - 1);
                    }
                    break;

                default:
                    break;
            }
            return;
        }

        // 角色/技能/装备页
        switch (keyCode) {
            // On the character, skill and equipment pages, -7 drops focus and clears every cursor
            // and dialog field. It also restores the map sprites as the bag does. state is kept,
            // so left and right page again.
            case -7:  // 返回
                switch (state) {
                    case 1:   // 角色页
                    case 4:   // 技能页
                    case 22:  // 装备页
                        if (open) {
                            open = false;
                            eqshow = false;
                            equipMenuIndex = 0;
                            listCursor = 0;
                            phase = 0;
                            subState = 0;
                            hoveredIndex = 0;
                            equipState = 0;
                            // 恢复角色地图精灵
                            for (int i = 0; i < Game.heroes.length; ++i) {
                                Game.heroes[i].mapSprite.setPosition(
                                    Game.savedX[i], Game.savedY[i]);
                                Game.heroes[i].mapSprite.setAction(Game.savedActions[i]);
                            }
                            return;
                        }
                        selectedChar = 0;
                        break;

                    default:
                        break;
                }
                return;

            case -6:  // 左软键
                if (state == 8) {
                    if (toggled) {
                        toggled = false;
                    } else {
                        toggled = true;
                    }
                }

                // On the equipment page the -6 key runs the same equipState steps as confirm does
                // below.
                if (state == 22) {
                    switch (equipState) {
                        case 0:  // 打开操作菜单
                            // Opening the option menu rebuilds itemSlots for the current slot, so
                            // hoveredIndex is already the list size when 更换 is chosen.
                            rebuildItemList();
                            ++equipState;
                            break;

                        case 1:  // 执行选中的操作
                            ++equipState;
                            break;

                        case 2:  // 确认更换
                            // A level equal to requiredLevel is enough. Success equips and closes
                            // the panel; failure moves to equipState 3 to show 等级不够!. In both
                            // cases every hero's equipment stats and the list are refreshed.
                            if (hoveredIndex > 0) {
                                if (Game.heroes[selectedChar].level
                                    >= Game.equipments.get(
                                    itemSlots[listCursor].id).requiredLevel) {
                                    // 等级满足：装备
                                    equipSlot(true);
                                    equipState = 0;
                                    listCursor = 0;
                                    phase = 0;
                                } else {
                                    // 等级不足
                                    ++equipState;
                                }
                                // 更新角色属性
                                for (int i = 0; i < Game.heroes.length; ++i) {
                                    Game.heroes[i].updateEquipment();
                                }
                                rebuildItemList();
                                break;
                            }
                            // 没有可用装备：返回
                            phase = 0;
                            // With no fitting items, confirm closes the panel and puts phase back
                            // on 更换.
                            listCursor = 0;
                            equipState = 0;
                            break;

                        case 3:  // 关闭等级不足提示
                            phase = 0;
                            listCursor = 0;
                            equipState = 0;
                            break;

                        default:
                            break;
                    }
                }
                return;

            case -5:
            case Canvas.KEY_NUM5:  // 确认
                switch (state) {
                    case 2:
                        return;

                    case 8:
                        if (toggled) {
                            toggled = false;
                            return;
                        }
                        toggled = true;
                        return;

                    case 22:
                        // Same steps as the -6 branch above, so confirm and the left soft key
                        // behave alike on this page.
                        switch (equipState) {
                            case 0:  // 打开操作菜单
                                rebuildItemList();
                                ++equipState;
                                return;

                            case 1:  // 执行选中的操作
                                ++equipState;
                                return;

                            case 2:  // 确认更换
                                if (hoveredIndex > 0) {
                                    if (Game.heroes[selectedChar].level
                                        >= Game.equipments.get(
                                        itemSlots[listCursor].id).requiredLevel) {
                                        equipSlot(true);
                                        equipState = 0;
                                        listCursor = 0;
                                        phase = 0;
                                    } else {
                                        ++equipState;
                                    }
                                    for (int i = 0; i < Game.heroes.length; ++i) {
                                        Game.heroes[i].updateEquipment();
                                    }
                                    rebuildItemList();
                                    return;
                                }
                                phase = 0;
                                listCursor = 0;
                                equipState = 0;
                                return;

                            case 3:
                                phase = 0;
                                listCursor = 0;
                                equipState = 0;
                                return;

                            default:
                                return;
                        }

                    default:
                        return;
                }

            case -4:
            case Canvas.KEY_NUM6:  // 右键：下一个角色
                switch (state) {
                    case 1:
                    case 4:
                    case 8:
                        // In states 1, 4 and 8, right moves to the next hero with wrap. With 3
                        // heroes, hero 2 goes to 0.
                        selectedChar = (byte) (++selectedChar % Game.heroes.length);
                        equipMenuIndex = 0;
                        return;

                    case 22:
                        // The hero changes only with no panel open. itemSlots is rebuilt because
                        // the weapon list depends on the new hero's job.
                        if (equipState == 0) {
                            selectedChar = (byte) (++selectedChar % Game.heroes.length);
                            equipMenuIndex = 0;
                            rebuildItemList();
                        }
                        return;

                    default:
                        return;
                }

            case -3:
            case Canvas.KEY_NUM4:  // 左键：上一个角色
                switch (state) {
                    case 1:
                    case 4:
                        selectedChar--;
                        if (selectedChar < 0) {
                            selectedChar = (byte) (Game.heroes.length - 1);
                        }
                        equipMenuIndex = 0;
                        return;

                    case 22:
                        if (equipState == 0) {
                            selectedChar--;
                            if (selectedChar < 0) {
                                selectedChar = (byte) (Game.heroes.length - 1);
                            }
                            rebuildItemList();
                            equipMenuIndex = 0;
                        }
                        return;

                    default:
                        return;
                }

            case -2:
            case Canvas.KEY_NUM8:  // 下键
                switch (state) {
                    case 4:
                        // While showMessage is set the skill cursor stays put. Otherwise it moves
                        // over the four skill slots.
                        if (!showMessage) {
                            equipMenuIndex = (byte) (++equipMenuIndex % 4);
                            toggled = false;
                        }
                        return;

                    case 22:
                        switch (equipState) {
                            case 0:  // 在装备槽间切换
                                equipMenuIndex = (byte) (++equipMenuIndex % 4);
                                return;

                            case 1:  // 在选项间切换
                                // The three options wrap, so phase 2 goes back to 0.
                                phase = ++phase % 3;
                                return;

                            case 2:  // 在装备列表中滚动
                                // hoveredIndex 0 means the list is empty. The check avoids a
                                // modulo by zero.
                                if (hoveredIndex != 0) {
                                    listCursor = (byte) (++listCursor % hoveredIndex);
                                }
                                return;

                            default:
                                return;
                        }

                    default:
                        return;
                }

            case -1:
            case Canvas.KEY_NUM2:  // 上键
                switch (state) {
                    case 4:
                    case 8:
                    case 50:
                        if (!showMessage) {
                            equipMenuIndex--;
                            toggled = false;
                            if (equipMenuIndex < 0) {
                                equipMenuIndex = 3;
                            }
                        }
                        return;

                    case 22:
                        switch (equipState) {
                            case 0:  // 在装备槽间向上滚动
                                equipMenuIndex--;
                                if (equipMenuIndex < 0) {
                                    equipMenuIndex = 3;
                                }
                                return;

                            case 1:  // 在选项间向上滚动
                                phase--;
                                if (phase < 0) {
                                    phase = 2;
                                }
                                return;

                            case 2:  // 在装备列表中向上滚动
                                // Up from the first item wraps to the last packed entry,
                                // hoveredIndex - 1.
                                listCursor--;
                                if (listCursor < 0) {
                                    listCursor = (byte) (hoveredIndex - 1);
                                }
                                return;

                            default:
                                return;
                        }

                    default:
                        return;
                }

            default:
                return;
        }
    }

    // 角色装备管理
    private void equipSlot(boolean doEquip) {
        // Equips (true) or removes (false) the item in slot equipMenuIndex of selectedChar. Slot 0
        // pairs ringId with equipped[2], 1 gloveId with [1], 2 necklaceId with [3], and 3 weaponId
        // with [0]. Items move through the inventory of heroes[0], which all heroes share here.
        switch (equipMenuIndex) {
            case 0:
                if (doEquip) {  // 装备
                    // A nonzero ringId is returned to the bag before the new id replaces it, so a
                    // swap keeps both items. The chosen item then leaves the bag.
                    if (Game.heroes[selectedChar].ringId != 0) {
                        Game.heroes[0].inventory.addEquipment(Game.heroes[selectedChar].ringId);
                    }
                    Game.heroes[selectedChar].ringId = itemSlots[listCursor].id;
                    Game.heroes[0].inventory.removeEquipment(itemSlots[listCursor].id);
                } else {  // 卸下
                    // Removal returns the item recorded in equipped[2] and clears ringId. The
                    // callers then run updateEquipment on every hero.
                    if (Game.heroes[selectedChar].equipped[2] != null) {
                        Game.heroes[0].inventory.addEquipment(
                            Game.heroes[selectedChar].equipped[2].id);
                    }
                    Game.heroes[selectedChar].ringId = 0;
                }
                break;

            case 1:
                if (doEquip) {
                    if (Game.heroes[selectedChar].gloveId != 0) {
                        Game.heroes[0].inventory.addEquipment(
                            Game.heroes[selectedChar].gloveId);
                    }
                    Game.heroes[selectedChar].gloveId = itemSlots[listCursor].id;
                    Game.heroes[0].inventory.removeEquipment(
                        itemSlots[listCursor].id);
                } else {
                    if (Game.heroes[selectedChar].equipped[1] != null) {
                        Game.heroes[0].inventory.addEquipment(
                            Game.heroes[selectedChar].equipped[1].id);
                    }
                    Game.heroes[selectedChar].gloveId = 0;
                }
                break;

            case 2:  // 项链
                if (doEquip) {
                    if (Game.heroes[selectedChar].necklaceId != 0) {
                        Game.heroes[0].inventory.addEquipment(Game.heroes[selectedChar].necklaceId);
                    }
                    Game.heroes[selectedChar].necklaceId = itemSlots[listCursor].id;
                    System.out.println(
                        "necklace1name:" + itemSlots[listCursor].name);
                    Game.heroes[0].inventory.removeEquipment(itemSlots[listCursor].id);
                } else {
                    if (Game.heroes[selectedChar].equipped[3] != null) {
                        Game.heroes[0].inventory.addEquipment(
                            Game.heroes[selectedChar].equipped[3].id);
                    }
                    Game.heroes[selectedChar].necklaceId = 0;
                }
                break;

            case 3:
                if (doEquip) {
                    if (Game.heroes[selectedChar].weaponId != 0) {
                        Game.heroes[0].inventory.addEquipment(Game.heroes[selectedChar].weaponId);
                    }
                    Game.heroes[selectedChar].weaponId = itemSlots[listCursor].id;
                    Game.heroes[0].inventory.removeEquipment(itemSlots[listCursor].id);
                } else {
                    if (Game.heroes[selectedChar].equipped[0] != null) {
                        Game.heroes[0].inventory.addEquipment(
                            Game.heroes[selectedChar].equipped[0].id);
                    }
                    Game.heroes[selectedChar].weaponId = 0;
                }
                break;

            default:
                break;
        }

        // Rebuilt so itemSlots and hoveredIndex match the inventory after the swap.
        rebuildItemList();
    }

    // 收集当前槽位可更换的装备
    private void rebuildItemList() {
        // Sized to the full length of inventory row 1 so every fitting item has room. hoveredIndex
        // restarts at 0 and becomes the fill count.
        itemSlots = new Item[Game.heroes[0].inventory.ids[1].length];
        hoveredIndex = 0;

        System.out.println("itemMenuIndex=" + equipMenuIndex);

        for (int k = 0; k < Game.heroes[0].inventory.ids[1].length; ++k) {
            // Empty slots with id 0 are skipped before any table lookup.
            if (Game.heroes[0].inventory.ids[1][k] != 0) {
                // Slot filters: 0 takes type 3 subtype 0, 1 takes type 3 subtype 1, 2 takes type 4
                // subtype 2, and 3 takes type 1 with the subtype that matches the hero's job. For
                // example, a job 2 hero on slot 3 sees only type 1 subtype 1 items.
                switch (equipMenuIndex) {
                    case 0:
                        if (Game.equipments.get(Game.heroes[0].
                            inventory.ids[1][k]).type == 3 &&
                            Game.equipments.get(Game.heroes[0].inventory.ids[1][k]).subtype == 0) {
                            itemSlots[hoveredIndex] =
                                Game.equipments.get(Game.heroes[0].inventory.ids[1][k]);
                            ++hoveredIndex;
                        }
                        break;

                    case 1:
                        if (Game.equipments.get(Game.heroes[0].inventory.ids[1][k]).type == 3 &&
                            Game.equipments.get(Game.heroes[0].inventory.ids[1][k]).subtype == 1) {
                            itemSlots[hoveredIndex] =
                                Game.equipments.get(Game.heroes[0].inventory.ids[1][k]);
                            ++hoveredIndex;
                        }
                        break;

                    case 2:  // 项链
                        if (Game.equipments.get(Game.heroes[0].inventory.ids[1][k]).type == 4 &&
                            Game.equipments.get(Game.heroes[0].inventory.ids[1][k]).subtype == 2) {
                            itemSlots[hoveredIndex] =
                                Game.equipments.get(Game.heroes[0].inventory.ids[1][k]);
                            ++hoveredIndex;
                        }
                        break;

                    case 3:  // 按角色职业筛选
                        if (Game.equipments.get(Game.heroes[0].inventory.ids[1][k]).type == 1) {
                            // Job 1 maps to subtype 0, 2 to 1 and 3 to 2. Any other job finds no
                            // weapons.
                            switch (Game.heroes[selectedChar].job) {
                                case 1:
                                    if (Game.equipments.get(Game.heroes[0].inventory.ids[1][k]).subtype == 0) {
                                        itemSlots[hoveredIndex] =
                                            Game.equipments.get(Game.heroes[0].inventory.ids[1][k]);
                                        ++hoveredIndex;
                                    }
                                    break;

                                case 2:
                                    if (Game.equipments.get(Game.heroes[0].inventory.ids[1][k]).subtype == 1) {
                                        itemSlots[hoveredIndex] =
                                            Game.equipments.get(Game.heroes[0].inventory.ids[1][k]);
                                        ++hoveredIndex;
                                    }
                                    break;

                                case 3:
                                    if (Game.equipments.get(Game.heroes[0].inventory.ids[1][k]).subtype == 2) {
                                        itemSlots[hoveredIndex] =
                                            Game.equipments.get(Game.heroes[0].inventory.ids[1][k]);
                                        ++hoveredIndex;
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    // 存档/读档/声音/帮助/返回主菜单
    private void confirmEntry(RecordStore recordStore,
            String filename, SaveData saveData) {
        // Acts on the highlighted system entry. handleMenuKey calls it for the first confirm on
        // save, load or return, and again for each confirm while input is locked. Save shows its
        // result on the first call and hides it on the second. Return sets exiting first, and only
        // the following call reaches the game state switch at the end.
        if (!exiting) {
            switch (systemMenuIndex) {
                case 0:  // 存档
                    // Saving is allowed only where the current map's saveable flag is 1. Otherwise
                    // the same two-press flow shows 此地不能存档！ without writing anything.
                    if (Game.maps.get(Game.saveData.mapId).saveable == 1) {
                        if (!showMessage) {
                            // capture runs before saveGame serialises Game.saveData, so the
                            // written record reflects the game at this moment.
                            Game.saveData.capture();
                            showMessage = true;
                            message = saveGame() ? "存档成功！" : "存档失败！";
                            return;
                        }
                        // Second confirm: the message is hidden and input unlocks, which returns
                        // the keys to the entry list.
                        showMessage = false;
                        inputLocked = false;
                        return;
                    }
                    // 当前地图不能存档
                    if (!showMessage) {
                        showMessage = true;
                        message = "此地不能存档！";
                        return;
                    }
                    showMessage = false;
                    inputLocked = false;
                    return;

                case 1:  // 读档
                    // Loading keeps the list interactive, because handleMenuKey does not lock
                    // input for systemMenuIndex 1.
                    loadGame(recordStore, filename, saveData);
                    inputLocked = false;
                    showMessage = false;
                    return;

                case 2:  // 声音
                    subScreen = 2;
                    return;

                case 3:  // 帮助
                    subScreen = 3;
                    return;

                case 4:  // 返回主菜单：显示确认对话框
                    if (!exiting) {
                        exiting = true;
                    }
                    return;

                default:
                    return;
            }
        }
        // Reached only when exiting was already true, that is on the confirm after 确定返回？ was
        // shown.
        GameUtil.gameState = 8;
        exiting = false;
        inputLocked = false;
    }

    // 保存游戏到记录存储
    public static boolean saveGame() {
        // Record 1 holds Game.saveData and record 2 the player data; loadGame reads them by the
        // same ids. On an empty store the two addRecord calls get ids 1 and 2, since record ids
        // start at 1. An exception is printed and gives false, and confirmEntry shows 存档失败.
        try {
            // With true as the second argument, openRecordStore creates the store if it does not
            // exist. The static Game.recordStore field is reused as the handle and closed again
            // below.
            Game.recordStore = RecordStore.openRecordStore(Game.recordStoreName, true);

            byte[] data = Game.saveData.toBytes();
            byte[] playerData = GameUtil.savePlayers(Game.heroes);

            // Any existing record is taken to mean both ids exist, and they are overwritten in
            // place. setRecord throws InvalidRecordIDException if record 1 or 2 is missing, which
            // ends in false.
            if (Game.recordStore.getNumRecords() != 0) {
                Game.recordStore.setRecord(1, data, 0, data.length);
                Game.recordStore.setRecord(2, playerData, 0, playerData.length);
            } else {
                Game.recordStore.addRecord(data, 0, data.length);
                Game.recordStore.addRecord(playerData, 0, playerData.length);
            }

            Game.recordStore.closeRecordStore();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 检查记录存储中是否有保存数据
    public static boolean hasSave(RecordStore recordStore,
            String filename) {
        try {
            // The store is opened with create set to true, so asking about a store that does not
            // exist creates an empty one and returns false.
            RecordStore store = RecordStore.openRecordStore(filename, true);
            if (store.getNumRecords() != 0) {
                store.closeRecordStore();
                return true;
            }
            store.closeRecordStore();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 从记录存储加载游戏
    public static void loadGame(RecordStore recordStore,
            String filename, SaveData saveData) {
        try {
            // An empty store is closed with nothing changed. Otherwise skills are reset first,
            // record 1 restores saveData and record 2 the heroes. GameUtil.loaded is set to 1 only
            // after both reads have returned.
            RecordStore store = RecordStore.openRecordStore(filename, true);
            if (store.getNumRecords() != 0) {
                if (Game.skills != null) {
                    Game.skills.reset();
                }
                saveData.load(store.getRecord(1));
                GameUtil.loadPlayers(store.getRecord(2));

                GameUtil.loaded = 1;
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // A failure is only printed, and GameUtil.loaded keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * The system menu bar is hidden while the help or sound panel is open. subScreen picks which
     * sub-screen is drawn over it.
     */
    public final void paintOverlay(Graphics g) {
        // While shown, tabBar is re-centred, painted and animated on every frame.
        if (!helpOpen && !settingsOpen) {
            tabBar.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);
            tabBar.paint(g);
            tabBar.update();
        }

        switch (subScreen) {
            case 0:  // 存档提示
                // The save result appears only while showMessage is set. It is centred by halving
                // the free width with >> 1; a 60 px message on a 240 px screen starts at x 90.
                if (showMessage) {
                    drawFrame(g);
                    g.setColor(16777215);
                    Draw.drawString(g, message, (Game.screenWidth - GameFont.getInstance().stringWidth(message)) >> 1, 81 + offsetY, 0);
                }
                break;

            case 1:  // 读档
                break;

            case 2:  // 声音
                if (settingsOpen) {
                    drawFrame(g);

                    g.setColor(16049801);
                    Draw.drawString(g, labels[2], offsetX + 8
                        + (160 - GameFont.getInstance().stringWidth(labels[2])) / 2,
                        offsetY + 30 + 60, 0);

                    // The on/off word reuses the title's centring term, shifted 42 px right
                    // (offsetX + 50 instead of + 8), so it sits after the padded title.
                    if (Settings.sound == 0) {  // 关
                        Draw.drawString(g, "关", offsetX + 50
                            + (160 - GameFont.getInstance().stringWidth(labels[2])) / 2,
                            offsetY + 30 + 60, 0);
                    }
                    if (Settings.sound == 1) {  // 开
                        Draw.drawString(g, "开", offsetX + 50
                            + (160 - GameFont.getInstance().stringWidth(labels[2])) / 2,
                            offsetY + 30 + 60, 0);
                    }
                }
                break;

            case 3:  // 帮助
                if (helpOpen) {
                    // 绘制文本面板
                    Draw.drawPanel(g, 55, 84, 119, 146, 1, 8273925, GameUtil.panelImages[0]);
                    g.setColor(16777215);
                    g.setClip(26 + offsetX, 38 + offsetY, 126, 136);
                    // Lines are 17 px apart, and each scroll step moves 136 px, the clip height,
                    // which is 8 lines. helpPage 0 to 2 gives three such pages.
                    for (int i = 0; i < helpLines.length; ++i) {
                        Draw.drawString(g, helpLines[i],
                            Game.screenWidth / 2 - 64 + 10,
                            49 + offsetY + i * 17 - helpPage * 136, 36);
                    }
                    // Restores the full-screen clip before the back button is drawn outside the
                    // text box. The button is the lower half of menuIcons[0], placed flush with
                    // the bottom-right corner using a top-left anchor.
                    g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                    // 绘制返回按钮
                    g.drawRegion(menuIcons[0], 0, menuIcons[0].getHeight() / 2,
                        menuIcons[0].getWidth(), menuIcons[0].getHeight() / 2, 0,
                        Game.screenWidth - menuIcons[0].getWidth(),
                        Game.screenHeight - menuIcons[0].getHeight() / 2, 20);
                }
                break;

            case 4:  // 返回确认
                // Shown from the first confirm on entry 4 until confirmEntry or -7 clears exiting.
                if (exiting) {
                    drawFrame(g);
                    g.setColor(16777215);
                    Draw.drawString(g, "确定返回？",
                        (Game.screenWidth - GameFont.getInstance().stringWidth("确定返回？")) >> 1,
                        79 + offsetY, 0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Draws the shared dialog: the panel, then the two halves of menuIcons[0] as buttons. The top
     * half goes at x offsetX + 25 and the bottom half at x offsetX + 132, both at y offsetY + 165.
     */
    private void drawFrame(Graphics g) {
        // 绘制对话框背景
        Draw.drawPanel(g, 55, 84, 119, 146,
            1, 8273925, GameUtil.panelImages[0]);

        // 绘制按钮
        g.drawRegion(menuIcons[0], 0, 0, menuIcons[0].getWidth(),
            menuIcons[0].getHeight() / 2, 0, 25 + offsetX,
            165 + offsetY, 0);
        g.drawRegion(menuIcons[0], 0, menuIcons[0].getHeight() / 2,
            menuIcons[0].getWidth(), menuIcons[0].getHeight() / 2, 0,
            132 + offsetX, 165 + offsetY, 0);
    }

    /**
     * inputLocked means a sub-screen has the keys, and subScreen says which one. Otherwise the
     * keys move through the five entries.
     */
    public final void handleMenuKey(int keyCode) {
        // Locked sub-screens: help (3) scrolls and closes, sound (2) toggles and closes, and any
        // other value, meaning the save message or the return confirmation, closes on -7 or passes
        // confirm on to confirmEntry.
        if (inputLocked) {
            if (subScreen == 3) {
                switch (keyCode) {
                    case -7:  // 返回
                        helpOpen = false;
                        inputLocked = false;
                        helpPage = 0;
                        break;

                    case -2:
                    case Canvas.KEY_NUM8:  // 下键-向下滚动
                        // Down stops at helpPage 2 and up stops at 0. Neither direction wraps.
                        if (helpPage < 2) {
                            ++helpPage;
                        }
                        break;

                    case -1:
                    case Canvas.KEY_NUM2:  // 上键-向上滚动
                        if (helpPage > 0) {
                            --helpPage;
                        }
                        break;

                    default:
                        break;
                }
            } else if (subScreen == 2) {
                switch (keyCode) {
                    case -7:  // 返回
                        settingsOpen = false;
                        inputLocked = false;
                        break;

                    case -6:
                    case -5:
                    case Canvas.KEY_NUM5:  // 确认：切换声音
                        // Turning sound off stops GameUtil.music, and turning it on calls
                        // GameUtil.playMusic, so Settings.sound and playback change together.
                        if (inputLocked && settingsOpen) {
                            if (Settings.sound == 1) {
                                Settings.sound = 0;  // 关
                                GameUtil.music.stop();
                            } else {
                                Settings.sound = 1;  // 开
                                GameUtil.playMusic();
                            }
                        }
                        break;

                    default:
                        break;
                }
            } else {
                switch (keyCode) {
                    case -7:  // 关闭提示
                        // -7 here dismisses the message or the pending return confirmation and
                        // restores the map sprites. It does not leave the system menu.
                        inputLocked = false;
                        showMessage = false;
                        exiting = false;
                        for (int i = 0; i < Game.heroes.length; ++i) {
                            Game.heroes[i].mapSprite.setPosition(Game.savedX[i], Game.savedY[i]);
                            Game.heroes[i].mapSprite.setAction(Game.savedActions[i]);
                        }
                        break;

                    case -6:
                    case -5:
                    case Canvas.KEY_NUM5:
                        confirmEntry(Game.recordStore, Game.recordStoreName, Game.saveData);
                        break;

                    default:
                        break;
                }
            }
        } else {
            switch (keyCode) {
                // Leaving puts the cursor back on the save entry, drops tabBar and hands control
                // back through GameUtil.menuMode = 1.
                case -7:  // 退出系统菜单
                    systemMenuIndex = 0;
                    tabBar = null;
                    GameUtil.menuMode = 1;
                    break;

                case -6:
                case -5:
                case Canvas.KEY_NUM5:  // 确认
                    // Save, load and return call confirmEntry at once, after subScreen has been
                    // set for paintOverlay. Sound and help only open their panels, and help
                    // re-splits HelpText.text with Draw.splitLines each time it opens.
                    switch (systemMenuIndex) {
                        case 0:  // 存档
                            subScreen = 0;
                            confirmEntry(Game.recordStore, Game.recordStoreName, Game.saveData);
                            break;

                        case 1:  // 读档
                            subScreen = 1;
                            confirmEntry(Game.recordStore, Game.recordStoreName, Game.saveData);
                            break;

                        case 2:  // 声音
                            subScreen = 2;
                            settingsOpen = true;
                            break;

                        case 3:  // 帮助
                            helpLines = Draw.splitLines(HelpText.text, 100);
                            subScreen = 3;
                            helpOpen = true;
                            break;

                        case 4:  // 返回主菜单
                            subScreen = 4;
                            confirmEntry(Game.recordStore, Game.recordStoreName, Game.saveData);
                            break;

                        default:
                            break;
                    }
                    // 读档以外的选项进入子界面
                    if (systemMenuIndex != 1) {
                        // The lock is set after confirmEntry has run, so the first save press
                        // shows its message and the next confirm reaches the locked branch.
                        inputLocked = true;
                    }
                    break;

                case -2:
                case Canvas.KEY_NUM8:  // 下键
                    // Five entries wrap both ways; tabBar.setAction keeps the highlight on
                    // systemMenuIndex.
                    systemMenuIndex = ++systemMenuIndex % 5;
                    tabBar.setAction(systemMenuIndex);
                    break;

                case -1:
                case Canvas.KEY_NUM2:  // 上键
                    // Up from entry 0 wraps to entry 4, and tabBar follows through setAction.
                    systemMenuIndex--;
                    if (systemMenuIndex < 0) {
                        systemMenuIndex = 4;
                    }
                    tabBar.setAction(systemMenuIndex);
                    break;

                default:
                    break;
            }
        }
    }
}
