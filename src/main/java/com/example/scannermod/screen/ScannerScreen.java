/*
 * Runs the scanner's container screen: it draws the panel, a small label naming the installed
 * module, and, when the choose rectangle at (54,75) is clicked, one of five full-panel picker
 * overlays for ore, cable, fluid, biome or structure. The ore, cable and fluid pickers flip bits
 * in a pending long mask seeded from the menu. On the select button, only the bits that differ
 * from the menu's mask go to the server, one button-click packet each. The biome and structure
 * pickers hold a single pending index into the full unfiltered list, sent as SEARCH_JUMP_OFFSET
 * plus that index followed by button id 2. One EditBox serves as the search field for every
 * picker, and filtered lists are rebuilt on each render, click, scroll and drag. Opening a picker
 * closes the others, and an open flag counts only while the matching menu.hasXModule() is true.
 */
package com.example.scannermod.screen;

import com.example.scannermod.client.OreColorDetector;
import com.example.scannermod.config.ScannerConfig;
import com.example.scannermod.item.ScannerItem;
import com.example.scannermod.menu.ScannerMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public class ScannerScreen extends AbstractContainerScreen<ScannerMenu> {

	/**
	 * Drawn at 176×276 in renderBg, the same size as imageWidth and imageHeight set in the
	 * constructor.
	 */
	private static final ResourceLocation GUI_TEXTURE =
		ResourceLocation.fromNamespaceAndPath("sonar", "textures/gui/scannerhud.png");

	// Shared texture for all pickers (176×186)
	private static final ResourceLocation SEARCH_TEXTURE =
		ResourceLocation.fromNamespaceAndPath("sonar", "textures/gui/scannerhud_search.png");

	/**
	 * Drawn under each of the first eight menu slots only while that slot holds an item.
	 */
	private static final ResourceLocation SLOT_BG =
		ResourceLocation.fromNamespaceAndPath("sonar", "textures/gui/other/slot_background.png");

	/** Returns the opaque ARGB color for the given ore group name from ORE_COLORS or texture detection. */
	private static int oreColorFor(String groupName) {
		// Resolves a group to one representative block and turns its color into opaque ARGB; an
		// unknown or empty group falls back to opaque grey.
		List<ResourceLocation> ids = ScannerItem.ORE_GROUPS.get(groupName);
		if (ids == null || ids.isEmpty()) return 0xFFAAAAAA;
		// Prefer a non-variant (primary) block — deepslate_, gilded_, infested_ are variants
		ResourceLocation primary = ids.stream()
			.filter(id -> !id.getPath().startsWith("deepslate_")
				&& !id.getPath().startsWith("gilded_")
				&& !id.getPath().startsWith("infested_"))
			.findFirst()
			.orElse(ids.get(0));
		// Components are treated as fractions of 1: each is scaled by 255 below, so 0.5 becomes
		// 127. When the group's block has no entry, the color is sampled from its texture instead.
		float[] fc = ScannerItem.ORE_COLORS.get(primary);
		if (fc == null) {
			// Fall back to texture-detected color
			Block block = BuiltInRegistries.BLOCK.get(primary);
			// A null block gets the same grey as an empty group.
			if (block == null) return 0xFFAAAAAA;
			fc = OreColorDetector.detect(block);
		}
		// The min clamp keeps a component above 1.0 from spilling into the neighbouring byte once
		// shifted.
		int r = Math.min(255, (int)(fc[0] * 255));
		int g = Math.min(255, (int)(fc[1] * 255));
		int b = Math.min(255, (int)(fc[2] * 255));
		// Alpha is forced to FF; for example (1.0, 0.5, 0.0) packs to 0xFFFF7F00.
		return 0xFF000000 | (r << 16) | (g << 8) | b;
	}

	// Cached biome list (filtered by config white/blacklist, sorted by namespace:path)
	private List<ResourceLocation> biomeList = null;

	// ORE picker state
	private boolean orePickerOpen    = false;
	/**
	 * Index of the first visible row. Row 0 is the synthetic "All" row whenever the search box is
	 * empty.
	 */
	private int     orePickerScroll  = 0;
	/**
	 * Bit i stands for the i-th key of ORE_GROUPS in iteration order, the same position
	 * getGroupBitIndex returns.
	 */
	private long    pendingOreMask   = 0L; // toggled in-place; sent on [SELECT]

	// CABLE picker state
	private boolean cablePickerOpen    = false;
	private int     cablePickerScroll  = 0;
	/**
	 * Same layout as pendingOreMask, but indexed by CABLE_GROUPS key order; reloaded from the menu
	 * each time the picker opens.
	 */
	private long    pendingCableMask   = 0L;

	// FLUID picker state
	private boolean fluidPickerOpen    = false;
	private int     fluidPickerScroll  = 0;
	/**
	 * Same layout again, indexed by FLUID_GROUPS key order.
	 */
	private long    pendingFluidMask   = 0L;

	// BIOME picker state
	private boolean biomePickerOpen   = false;
	private int     biomePickerScroll = 0;
	/**
	 * A position in the full sorted getBiomeList(), never in the filtered list, so it survives
	 * changes to the search text.
	 */
	private int     pendingBiomeIndex = -1; // -1 = none selected yet

	// STRUCTURE picker state
	private boolean structurePickerOpen   = false;
	private int     structurePickerScroll = 0;
	/**
	 * A position in getStructureNameList(), the newline-split names read from the held scanner.
	 */
	private int     pendingStructureIndex = -1; // -1 = none selected yet

	// Shared EditBox (reused for the search field of every picker)
	private EditBox searchInput;

	// ── Scrollbar drag state ──────────────────────────────────────
	private boolean scrollbarDragging    = false;
	/**
	 * Mouse Y at drag start. mouseDragged measures the total offset from here rather than adding
	 * up small steps.
	 */
	private double  scrollbarDragStartY  = 0;
	/**
	 * Scroll value at drag start, to which the offset-derived row count is added.
	 */
	private int     scrollbarDragStartScroll = 0;

	/**
	 * The panel is 276 tall, while each picker overlay covers only its top 186 pixels.
	 */
	public ScannerScreen(ScannerMenu menu, Inventory playerInventory, Component title) {
		super(menu, playerInventory, title);

		this.imageWidth  = 176;
		this.imageHeight = 276;

		this.titleLabelX     = 8;
		this.titleLabelY     = 6;
		this.inventoryLabelX = 8;
		// Sits below the 186-pixel overlay area.
		this.inventoryLabelY = 191;
	}

	@Override
	protected void init() {
		// super.init() must run first because it computes leftPos and topPos, which position the
		// search box below; init also runs again when the window is resized.
		super.init();
		// The group maps are built before any picker or label reads ORE_GROUPS, CABLE_GROUPS or
		// FLUID_GROUPS.
		ScannerItem.initOreGroups();
		ScannerItem.initCableGroups();
		ScannerItem.initFluidGroups();
		// Placed in the overlay's title strip at (6,9). Its width of 146 stops short of the select
		// button, which starts at x 155.
		searchInput = new EditBox(font, leftPos + 6, topPos + 9, 146, 10, Component.empty());
		searchInput.setMaxLength(30);
		searchInput.setBordered(false);
		searchInput.setTextColor(0xFFFFFF);
		searchInput.setFocused(false);
		searchInput.setHint(Component.translatable("sonar.gui.search")
			.withStyle(s -> s.withColor(0xFFFFFF)));
		// Any text change resets every picker's scroll to 0, so the new filtered list starts at
		// its first row and no scroll can point past a shorter list.
		searchInput.setResponder(s -> {
			orePickerScroll       = 0;
			cablePickerScroll     = 0;
			fluidPickerScroll     = 0;
			biomePickerScroll     = 0;
			structurePickerScroll = 0;
		});
	}

	// ------------------------------------------------------------------ biome helpers

	private List<String> getFilteredBiomeList() {
		// The lowercased query matches either the formatName form of the path ("dark_forest"
		// becomes "Dark Forest") or the raw id string. Results are returned as id strings.
		String s = searchInput != null ? searchInput.getValue().toLowerCase() : "";
		List<ResourceLocation> all = getBiomeList();
		if (s.isEmpty()) return all.stream().map(ResourceLocation::toString).collect(Collectors.toList());
		return all.stream()
			.filter(id -> formatName(id).toLowerCase().contains(s) || id.toString().contains(s))
			.map(ResourceLocation::toString)
			.collect(Collectors.toList());
	}

	/**
	 * Reads the "structureNames" string from the held scanner's custom data and splits it on
	 * newlines. The result is empty when there is no scanner, no custom data, or the key is
	 * missing, because getString yields "" for an absent key.
	 */
	private List<String> getStructureNameList() {
		ItemStack scanner = findScanner();
		if (scanner.isEmpty()) return List.of();
		net.minecraft.world.item.component.CustomData data = scanner.get(DataComponents.CUSTOM_DATA);
		if (data == null) return List.of();
		String raw = data.copyTag().getString("structureNames");
		if (raw.isEmpty()) return List.of();
		// Arrays.asList gives a fixed-size view; callers only read it, and the order defines the
		// index sent in applyStructureSelection.
		return Arrays.asList(raw.split("\n"));
	}

	/**
	 * Plain case-insensitive substring match on the raw structure names.
	 */
	private List<String> getFilteredStructureList() {
		String s = searchInput != null ? searchInput.getValue().toLowerCase() : "";
		List<String> all = getStructureNameList();
		if (s.isEmpty()) return all;
		return all.stream()
			.filter(n -> n.toLowerCase().contains(s))
			.collect(Collectors.toList());
	}

	/**
	 * Built lazily once per screen instance. Until a connection and a biome registry exist it
	 * stays null and an empty list is returned, so a later call tries again.
	 */
	private List<ResourceLocation> getBiomeList() {
		if (biomeList == null && minecraft.getConnection() != null) {
			Registry<Biome> reg = minecraft.getConnection().registryAccess()
				.registry(Registries.BIOME).orElse(null);
			if (reg != null) {
				List<String> wl = ScannerConfig.BIOME_WHITELIST.get().stream().map(Object::toString).toList();
				List<String> bl = ScannerConfig.BIOME_BLACKLIST.get().stream().map(Object::toString).toList();
				// An empty whitelist admits every biome, and the blacklist is applied after the
				// whitelist, so it excludes an id even if that id is whitelisted.
				biomeList = reg.keySet().stream()
					.filter(id -> (wl.isEmpty() || wl.contains(id.toString())) && !bl.contains(id.toString()))
					.sorted(Comparator.comparing(ResourceLocation::toString))
					.collect(Collectors.toList());
			}
		}
		return biomeList != null ? biomeList : List.of();
	}

	/**
	 * Splits the path on underscores and upper-cases each part's first letter. An empty part, from
	 * doubled underscores, stays empty and yields a double space.
	 */
	private static String formatName(ResourceLocation id) {
		return Arrays.stream(id.getPath().split("_"))
			.map(s -> s.isEmpty() ? "" : Character.toUpperCase(s.charAt(0)) + s.substring(1))
			.collect(Collectors.joining(" "));
	}

	/**
	 * Each id goes out as one button-click packet for this menu's container. With no connection
	 * the click is dropped silently.
	 */
	private void sendButton(int id) {
		if (minecraft.getConnection() != null) {
			minecraft.getConnection().send(
				new ServerboundContainerButtonClickPacket(menu.containerId, id));
		}
	}

	/**
	 * Looks only in the hand the menu recorded, and returns EMPTY if that hand no longer holds a
	 * ScannerItem.
	 */
	private ItemStack findScanner() {
		if (minecraft.player == null) return ItemStack.EMPTY;
		ItemStack s = minecraft.player.getItemInHand(menu.getHand());
		return s.getItem() instanceof ScannerItem ? s : ItemStack.EMPTY;
	}

	// ------------------------------------------------------------------ mouse helpers

	private boolean inArea(double mx, double my, int rx, int ry, int rw, int rh) {
		return mx >= leftPos + rx && mx < leftPos + rx + rw
			&& my >= topPos  + ry && my < topPos  + ry + rh;
	}

	/**
	 * A set flag alone is not enough: if its module is gone, the picker counts as closed for
	 * input, rendering and hover checks.
	 */
	private boolean anyPickerOpen() {
		return (orePickerOpen     && menu.hasOreModule())
			|| (cablePickerOpen   && menu.hasCableModule())
			|| (fluidPickerOpen   && menu.hasFluidModule())
			|| (biomePickerOpen   && menu.hasBiomeModule())
			|| (structurePickerOpen && menu.hasStructureModule());
	}

	/**
	 * Only the flags are cleared. Pending masks, indices and scrolls stay as they are, but
	 * reopening a picker reloads its pending value from the menu.
	 */
	private void closeAllPickers() {
		orePickerOpen       = false;
		cablePickerOpen     = false;
		fluidPickerOpen     = false;
		biomePickerOpen     = false;
		structurePickerOpen = false;
	}

	// ------------------------------------------------------------------ input handling

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		// [SELECT] confirm — checked before the picker list
		if (button == 0 && anyPickerOpen()) {
			// The select hit box spans x 155–172 and y 3–21, inclusive on all four edges. It is
			// checked before the list so a click there confirms rather than toggling a row.
			int ox = leftPos, oy = topPos, ow = 176, oh = 186;
			if (mouseX >= ox + 155 && mouseX <= ox + 172
					&& mouseY >= oy + 3 && mouseY <= oy + 21) {
				// Only one flag can be set, because each opener calls closeAllPickers, so this
				// chain applies exactly the open picker's pending state.
				if (biomePickerOpen) {
					applyBiomeSelection();
				} else if (structurePickerOpen) {
					applyStructureSelection();
				} else if (orePickerOpen) {
					applyOreMask();
				} else if (cablePickerOpen) {
					applyCableMask();
				} else if (fluidPickerOpen) {
					applyFluidMask();
				}
				// Closing after applying sends the pending state once; a close by clicking outside
				// or pressing escape sends nothing.
				closeAllPickers();
				return true;
			}

			// ── Scrollbar drag ────────────────────────────────────
			int sbX = ox + ow - 8;   // 5px hit zone (mouseX in [sbX, sbX+5))
			// The track is 151 pixels tall starting at y 29. These numbers must match the
			// renderers' sbY and sbH for the hit zone to line up with the drawn bar.
			int sbY = oy + 29;
			int sbH = oh - 35;       // from oy+29 to oy+oh-6, matches draw code
			if (mouseX >= sbX && mouseX < sbX + 5 && mouseY >= sbY && mouseY < sbY + sbH) {
				// Records the starting point; from here mouseDragged maps vertical movement onto
				// rows until mouseReleased clears the flag.
				scrollbarDragging      = true;
				scrollbarDragStartY    = mouseY;
				scrollbarDragStartScroll = getActiveScroll();
				return true;
			}
		}

		// ORE picker
		if (button == 0 && menu.hasOreModule() && orePickerOpen) {
			// The click goes to the EditBox first. The code then tests the box bounds itself with
			// a fixed 12-pixel height, two more than the box's 10, and a hit focuses the field and
			// consumes the click.
			if (searchInput != null) {
				searchInput.mouseClicked(mouseX, mouseY, button);
				boolean inField = mouseX >= searchInput.getX() && mouseX < searchInput.getX() + searchInput.getWidth()
					&& mouseY >= searchInput.getY() && mouseY < searchInput.getY() + 12;
				if (inField) { searchInput.setFocused(true); return true; }
			}
			// handleGenericPickerClick returns true on every path, so while this picker is open no
			// left click reaches the slots below.
			return handleGenericPickerClick(mouseX, mouseY, () -> { orePickerOpen = false; }, getFilteredGroupList(), this::getGroupBitIndex);
		}

		// CHOOSE button for ore module — open ore picker
		if (button == 0 && menu.hasOreModule() && inArea(mouseX, mouseY, 54, 75, 67, 13)) {
			// Opening closes any other picker and seeds the pending mask from the menu, so bits
			// left untouched cause no packets on select. The search text is also cleared.
			closeAllPickers();
			orePickerOpen       = true;
			pendingOreMask      = menu.getOreMask();
			if (searchInput != null) { searchInput.setValue(""); searchInput.setFocused(false); }
			return true;
		}

		// CABLE picker
		if (button == 0 && menu.hasCableModule() && cablePickerOpen) {
			// Same search-field handling as the ore picker.
			if (searchInput != null) {
				searchInput.mouseClicked(mouseX, mouseY, button);
				boolean inField = mouseX >= searchInput.getX() && mouseX < searchInput.getX() + searchInput.getWidth()
					&& mouseY >= searchInput.getY() && mouseY < searchInput.getY() + 12;
				if (inField) { searchInput.setFocused(true); return true; }
			}
			// Row clicks toggle bits in pendingCableMask through the shared handler, which picks
			// the mask by the open flags.
			return handleGenericPickerClick(mouseX, mouseY, () -> { cablePickerOpen = false; }, getFilteredCableList(), this::getCableBitIndex);
		}

		// The cable opener shares the ore opener's rectangle and is reached only when no ore
		// module is installed, because the ore branch above returns first.
		if (button == 0 && menu.hasCableModule() && inArea(mouseX, mouseY, 54, 75, 67, 13)) {
			closeAllPickers();
			cablePickerOpen = true;
			// Seeds the pending mask from the menu's current cable mask.
			pendingCableMask = menu.getCableMask();
			if (searchInput != null) { searchInput.setValue(""); searchInput.setFocused(false); }
			return true;
		}

		// FLUID picker
		if (button == 0 && menu.hasFluidModule() && fluidPickerOpen) {
			// Same search-field handling as the ore picker.
			if (searchInput != null) {
				searchInput.mouseClicked(mouseX, mouseY, button);
				boolean inField = mouseX >= searchInput.getX() && mouseX < searchInput.getX() + searchInput.getWidth()
					&& mouseY >= searchInput.getY() && mouseY < searchInput.getY() + 12;
				if (inField) { searchInput.setFocused(true); return true; }
			}
			// Row clicks toggle bits in pendingFluidMask.
			return handleGenericPickerClick(mouseX, mouseY, () -> { fluidPickerOpen = false; }, getFilteredFluidList(), this::getFluidBitIndex);
		}

		// Reached only when neither an ore nor a cable module took the click.
		if (button == 0 && menu.hasFluidModule() && inArea(mouseX, mouseY, 54, 75, 67, 13)) {
			closeAllPickers();
			fluidPickerOpen = true;
			// Seeds the pending mask from the menu's current fluid mask.
			pendingFluidMask = menu.getFluidMask();
			if (searchInput != null) { searchInput.setValue(""); searchInput.setFocused(false); }
			return true;
		}

		// BIOME picker
		if (button == 0 && menu.hasBiomeModule() && biomePickerOpen) {
			// Same search-field handling as the ore picker.
			if (searchInput != null) {
				searchInput.mouseClicked(mouseX, mouseY, button);
				boolean inField = mouseX >= searchInput.getX() && mouseX < searchInput.getX() + searchInput.getWidth()
					&& mouseY >= searchInput.getY() && mouseY < searchInput.getY() + 12;
				if (inField) { searchInput.setFocused(true); return true; }
			}
			// A biome row click sets a single pending index instead of toggling a bit.
			return handleBiomePickerClick(mouseX, mouseY);
		}

		if (button == 0 && menu.hasBiomeModule() && inArea(mouseX, mouseY, 54, 75, 67, 13)) {
			closeAllPickers();
			biomePickerOpen   = true;
			// Preselects the saved biome, or -1 when the held scanner has none recorded.
			pendingBiomeIndex = getSavedBiomeIndex();
			if (searchInput != null) { searchInput.setValue(""); searchInput.setFocused(false); }
			return true;
		}

		// STRUCTURE picker
		if (button == 0 && menu.hasStructureModule() && structurePickerOpen) {
			// Same search-field handling as the ore picker.
			if (searchInput != null) {
				searchInput.mouseClicked(mouseX, mouseY, button);
				boolean inField = mouseX >= searchInput.getX() && mouseX < searchInput.getX() + searchInput.getWidth()
					&& mouseY >= searchInput.getY() && mouseY < searchInput.getY() + 12;
				if (inField) { searchInput.setFocused(true); return true; }
			}
			// A structure row click sets a single pending index.
			return handleStructurePickerClick(mouseX, mouseY);
		}

		if (button == 0 && menu.hasStructureModule() && inArea(mouseX, mouseY, 54, 75, 67, 13)) {
			closeAllPickers();
			structurePickerOpen   = true;
			// Preselects the saved structure, or -1 when none is recorded.
			pendingStructureIndex = getSavedStructureIndex();
			if (searchInput != null) { searchInput.setValue(""); searchInput.setFocused(false); }
			return true;
		}

		// Clicks are passed on to normal slot handling only when no picker is open and no opener
		// was hit.
		return super.mouseClicked(mouseX, mouseY, button);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
		// Each wheel event moves exactly one row, whatever its size, because of signum; scrolling
		// up (positive deltaY) lowers the scroll. The result is clamped to 0..total-8. For
		// example, 20 ore groups with no search give 21 rows, so the maximum scroll is 13.
		if (orePickerOpen && menu.hasOreModule()) {
			int total = getFilteredGroupList().size() + allRowCount();
			// 8 equals (186 - 38) / 18 in integer division, the same row count the renderers and
			// click handlers compute.
			int visRows = 8;
			orePickerScroll = Math.max(0, Math.min(orePickerScroll - (int) Math.signum(deltaY),
				Math.max(0, total - visRows)));
			return true;
		}
		if (cablePickerOpen && menu.hasCableModule()) {
			int total = getFilteredCableList().size() + allRowCount();
			int visRows = 8;
			cablePickerScroll = Math.max(0, Math.min(cablePickerScroll - (int) Math.signum(deltaY),
				Math.max(0, total - visRows)));
			return true;
		}
		if (fluidPickerOpen && menu.hasFluidModule()) {
			int total = getFilteredFluidList().size() + allRowCount();
			int visRows = 8;
			fluidPickerScroll = Math.max(0, Math.min(fluidPickerScroll - (int) Math.signum(deltaY),
				Math.max(0, total - visRows)));
			return true;
		}
		// Biome and structure lists have no "All" row, so their total is just the filtered size.
		if (biomePickerOpen && menu.hasBiomeModule()) {
			int total   = getFilteredBiomeList().size();
			int visRows = 8; // (186 - 38) / 18
			biomePickerScroll = Math.max(0, Math.min(biomePickerScroll - (int) Math.signum(deltaY),
				Math.max(0, total - visRows)));
			return true;
		}
		if (structurePickerOpen && menu.hasStructureModule()) {
			int total   = getFilteredStructureList().size();
			int visRows = 8;
			structurePickerScroll = Math.max(0, Math.min(structurePickerScroll - (int) Math.signum(deltaY),
				Math.max(0, total - visRows)));
			return true;
		}
		// Without an open picker the wheel goes to the default handling.
		return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		if (anyPickerOpen()) {
			// Key code 256 is GLFW escape. While a picker is open it closes only the picker and
			// leaves the screen open.
			if (keyCode == 256) { closeAllPickers(); return true; }
			// While the field is focused, every key goes to it and its result is returned as-is,
			// so an unhandled key does not reach the screen either.
			if (searchInput != null && searchInput.isFocused())
				return searchInput.keyPressed(keyCode, scanCode, modifiers);
		}
		return super.keyPressed(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean charTyped(char codePoint, int modifiers) {
		// Typed characters reach the search field only while a picker is open and the field has
		// focus.
		if (anyPickerOpen() && searchInput != null && searchInput.isFocused())
			return searchInput.charTyped(codePoint, modifiers);
		return super.charTyped(codePoint, modifiers);
	}

	// ------------------------------------------------------------------ render

	@Override
	public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
		// The base render draws the background, slots and labels first, so each picker drawn
		// afterwards at z 200 covers them. Only one picker is ever drawn, since opening one closes
		// the rest.
		super.render(gui, mouseX, mouseY, partialTick);

		if (orePickerOpen && menu.hasOreModule()) {
			renderOrePicker(gui, mouseX, mouseY, partialTick);
		}

		if (cablePickerOpen && menu.hasCableModule()) {
			renderGenericPicker(gui, mouseX, mouseY, partialTick, ScannerItem.CABLE_GROUPS, pendingCableMask, cablePickerScroll, false);
		}

		if (fluidPickerOpen && menu.hasFluidModule()) {
			renderGenericPicker(gui, mouseX, mouseY, partialTick, ScannerItem.FLUID_GROUPS, pendingFluidMask, fluidPickerScroll, true);
		}

		if (biomePickerOpen && menu.hasBiomeModule()) {
			renderBiomePicker(gui, mouseX, mouseY, partialTick);
		}

		if (structurePickerOpen && menu.hasStructureModule()) {
			renderStructurePicker(gui, mouseX, mouseY, partialTick);
		}

		// The isHovering override keeps slots under an open picker from counting as hovered, so no
		// tooltip shows through the overlay.
		if (this.hoveredSlot != null && this.hoveredSlot.hasItem()) {
			gui.renderTooltip(this.font, this.hoveredSlot.getItem(), mouseX, mouseY);
		}
	}

	// ------------------------------------------------------------------ ore picker helpers

	/** Variant prefixes whose entries should map to the primary (non-variant) block's name. */
	private static final String[] ORE_VARIANT_PREFIXES = {
		"deepslate_", "gilded_", "infested_", "end_"
	};

	/**
	 * Takes the first id whose path starts with none of the four variant prefixes, falling back to
	 * the first id. This prefix set includes "end_", which oreColorFor does not skip. It then
	 * tries a "sonar.ore.<namespace>.<path>" override before falling back to the block's own name.
	 */
	private static String oreGroupTranslatedName(String groupName) {
		List<ResourceLocation> ids = ScannerItem.ORE_GROUPS.get(groupName);
		if (ids != null && !ids.isEmpty()) {
			// Prefer a non-variant block (e.g. iron_ore over deepslate_iron_ore)
			ResourceLocation best = null;
			for (ResourceLocation id : ids) {
				String path = id.getPath();
				boolean hasPrefix = false;
				for (String p : ORE_VARIANT_PREFIXES) {
					if (path.startsWith(p)) { hasPrefix = true; break; }
				}
				if (!hasPrefix) { best = id; break; }
			}
			if (best == null) best = ids.get(0);
			String override = I18n.get("sonar.ore." + best.getNamespace() + "." + best.getPath());
			// I18n.get returns the key itself when no translation exists, so a result that still
			// starts with the prefix means no override was found.
			if (!override.startsWith("sonar.ore.")) return override;
			Block block = BuiltInRegistries.BLOCK.get(best);
			// If the block's own name is untranslated, its description key is shown as the label.
			if (block != null) return I18n.get(block.getDescriptionId());
		}
		return groupName;
	}

	/**
	 * Naming order is the group's icon item, then the first block of the group, then the raw group
	 * name.
	 */
	private static String cableGroupTranslatedName(String groupName) {
		List<ResourceLocation> ids = ScannerItem.CABLE_GROUPS.get(groupName);
		if (ids == null || ids.isEmpty()) return groupName;
		// Prefer translation from the icon item ID
		ResourceLocation iconItemId = ScannerItem.CABLE_ICON_ITEMS.get(groupName);
		if (iconItemId != null) {
			Item item = BuiltInRegistries.ITEM.get(iconItemId);
			// AIR is what the item registry yields for an unregistered id, so it is treated as "no
			// icon item".
			if (item != null && item != Items.AIR)
				return I18n.get(item.getDescriptionId());
		}
		// Fall back to block translation
		Block block = BuiltInRegistries.BLOCK.get(ids.get(0));
		if (block != null) return I18n.get(block.getDescriptionId());
		return groupName;
	}

	/**
	 * Uses the first fluid's fluid-type description key and compares the result with the key to
	 * detect a missing translation.
	 */
	private static String fluidGroupTranslatedName(String groupName) {
		List<ResourceLocation> ids = ScannerItem.FLUID_GROUPS.get(groupName);
		if (ids != null && !ids.isEmpty()) {
			Fluid fluid = BuiltInRegistries.FLUID.get(ids.get(0));
			if (fluid != null) {
				String key = fluid.getFluidType().getDescriptionId();
				String translated = I18n.get(key);
				if (!translated.equals(key)) return translated; // I18n returns input on miss
			}
		}
		return groupName;
	}

	/**
	 * Group keys come in ORE_GROUPS iteration order. When searching, each group's translated name
	 * is recomputed for the match.
	 */
	private List<String> getFilteredGroupList() {
		String s = searchInput != null ? searchInput.getValue().toLowerCase() : "";
		List<String> all = new ArrayList<>(ScannerItem.ORE_GROUPS.keySet());
		if (s.isEmpty()) return all;
		return all.stream()
			.filter(name -> oreGroupTranslatedName(name).toLowerCase().contains(s))
			.collect(Collectors.toList());
	}

	/**
	 * A linear search for the key's position in ORE_GROUPS iteration order. That position is both
	 * the mask bit and the button id applyOreMask sends; the result is -1 when the key is not
	 * found.
	 */
	private int getGroupBitIndex(String groupName) {
		int i = 0;
		for (String key : ScannerItem.ORE_GROUPS.keySet()) {
			if (key.equals(groupName)) return i;
			i++;
		}
		return -1;
	}

	/**
	 * Same as getFilteredGroupList, but over CABLE_GROUPS with cable display names.
	 */
	private List<String> getFilteredCableList() {
		String s = searchInput != null ? searchInput.getValue().toLowerCase() : "";
		List<String> all = new ArrayList<>(ScannerItem.CABLE_GROUPS.keySet());
		if (s.isEmpty()) return all;
		return all.stream()
			.filter(name -> cableGroupTranslatedName(name).toLowerCase().contains(s))
			.collect(Collectors.toList());
	}

	/**
	 * Position in CABLE_GROUPS order; the same position is used as the bit index in
	 * renderGenericPicker.
	 */
	private int getCableBitIndex(String groupName) {
		int i = 0;
		for (String key : ScannerItem.CABLE_GROUPS.keySet()) {
			if (key.equals(groupName)) return i;
			i++;
		}
		return -1;
	}

	/**
	 * Same as getFilteredGroupList, but over FLUID_GROUPS with fluid display names.
	 */
	private List<String> getFilteredFluidList() {
		String s = searchInput != null ? searchInput.getValue().toLowerCase() : "";
		List<String> all = new ArrayList<>(ScannerItem.FLUID_GROUPS.keySet());
		if (s.isEmpty()) return all;
		return all.stream()
			.filter(name -> fluidGroupTranslatedName(name).toLowerCase().contains(s))
			.collect(Collectors.toList());
	}

	/**
	 * Position in FLUID_GROUPS order, or -1 when not found.
	 */
	private int getFluidBitIndex(String groupName) {
		int i = 0;
		for (String key : ScannerItem.FLUID_GROUPS.keySet()) {
			if (key.equals(groupName)) return i;
			i++;
		}
		return -1;
	}

	private boolean handleGenericPickerClick(double mouseX, double mouseY, Runnable onClose,
			List<String> filtered, java.util.function.Function<String, Integer> bitIndexFn) {
		// A click outside the 176×186 overlay closes this picker through onClose without applying
		// its pending mask.
		int ox = leftPos, oy = topPos, ow = 176, oh = 186;
		if (mouseX < ox || mouseX > ox + ow || mouseY < oy || mouseY > oy + oh) {
			onClose.run(); return true;
		}
		int listX = ox + 2, listY = oy + 28, rowH = 18;
		int visRows = (oh - 38) / rowH;
		boolean isSearching = searchInput != null && !searchInput.getValue().isEmpty();
		// Adds one row for the "All" row when not searching, matching the renderer's total.
		int total = filtered.size() + (isSearching ? 0 : 1);
		for (int i = 0; i < visRows; i++) {
			// The scroll comes from whichever of the three pickers is open, so the same handler
			// serves ore, cable and fluid.
			int scroll = (orePickerOpen && menu.hasOreModule()) ? orePickerScroll
				: (cablePickerOpen && menu.hasCableModule()) ? cablePickerScroll : fluidPickerScroll;
			int rowIdx = scroll + i;
			if (rowIdx >= total) break;
			int rowY = listY + i * rowH;
			if (mouseY < rowY || mouseY >= rowY + rowH || mouseX < listX || mouseX >= listX + 148) continue;
			if (!isSearching && rowIdx == 0) {
				// With no search text, filtered holds every key, so allBits sets one bit per
				// group; 5 groups give 0b11111. When at least that many bits are already set, the
				// row clears the mask to 0; otherwise it selects everything.
				long allBits = (1L << filtered.size()) - 1;
				setPendingMask(Long.bitCount(getPendingMask()) >= filtered.size() ? 0L : allBits);
			} else {
				// The row is mapped back to a group, skipping the "All" row when not searching,
				// and its bit is flipped. Bits of 60 and above are ignored, matching the 60-bit
				// loops in the apply methods.
				int bit = bitIndexFn.apply(filtered.get(isSearching ? rowIdx : rowIdx - 1));
				if (bit >= 0 && bit < 60) setPendingMask(getPendingMask() ^ (1L << bit));
			}
			return true;
		}
		// Clicks inside the overlay that miss every row are still consumed.
		return true;
	}

	/**
	 * Falls through to the fluid mask when neither the ore nor the cable flag is set, so it must
	 * only be called while one of the three is open.
	 */
	private long getPendingMask() {
		if (orePickerOpen) return pendingOreMask;
		if (cablePickerOpen) return pendingCableMask;
		return pendingFluidMask;
	}

	/**
	 * Writes to the same mask getPendingMask reads, chosen by the same flag order.
	 */
	private void setPendingMask(long val) {
		if (orePickerOpen) pendingOreMask = val;
		else if (cablePickerOpen) pendingCableMask = val;
		else pendingFluidMask = val;
	}

	/** The ore, cable and fluid pickers list their "All" row only while no search text is typed. */
	private int allRowCount() {
		// Must agree with the inline totals in the renderers and in handleGenericPickerClick,
		// which test the same condition on the search text.
		return searchInput != null && !searchInput.getValue().isEmpty() ? 0 : 1;
	}

	// ── Active-picker scroll accessors (used by scrollbar drag) ──────────

	private int getActiveScroll() {
		// Uses the same picker order and module checks as anyPickerOpen; with nothing open it
		// returns 0.
		if (orePickerOpen && menu.hasOreModule()) return orePickerScroll;
		if (cablePickerOpen && menu.hasCableModule()) return cablePickerScroll;
		if (fluidPickerOpen && menu.hasFluidModule()) return fluidPickerScroll;
		if (biomePickerOpen && menu.hasBiomeModule()) return biomePickerScroll;
		if (structurePickerOpen && menu.hasStructureModule()) return structurePickerScroll;
		return 0;
	}

	/**
	 * The row counts here match the renderers' totals, including the "All" row for the mask
	 * pickers.
	 */
	private int getActiveTotal() {
		if (orePickerOpen && menu.hasOreModule()) return getFilteredGroupList().size() + allRowCount();
		if (cablePickerOpen && menu.hasCableModule()) return getFilteredCableList().size() + allRowCount();
		if (fluidPickerOpen && menu.hasFluidModule()) return getFilteredFluidList().size() + allRowCount();
		if (biomePickerOpen && menu.hasBiomeModule()) return getFilteredBiomeList().size();
		if (structurePickerOpen && menu.hasStructureModule()) return getFilteredStructureList().size();
		// Returning 1 with nothing open keeps total at or below the 8 visible rows, so
		// mouseDragged leaves the scroll alone.
		return 1;
	}

	/**
	 * Writes only the open picker's scroll; with none open it does nothing.
	 */
	private void setActiveScroll(int val) {
		if (orePickerOpen && menu.hasOreModule()) { orePickerScroll = val; return; }
		if (cablePickerOpen && menu.hasCableModule()) { cablePickerScroll = val; return; }
		if (fluidPickerOpen && menu.hasFluidModule()) { fluidPickerScroll = val; return; }
		if (biomePickerOpen && menu.hasBiomeModule()) { biomePickerScroll = val; return; }
		if (structurePickerOpen && menu.hasStructureModule()) { structurePickerScroll = val; return; }
	}

	// ── Scrollbar drag ────────────────────────────────────────────────────

	@Override
	public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
		// These constants repeat the renderers' layout: a 151-pixel track and 8 rows.
		if (scrollbarDragging && button == 0) {
			int oh = 186;
			int sbH = oh - 35;
			int visRows = (oh - 38) / 18;
			int total = getActiveTotal();
			// When every row fits there is nothing to scroll, and dividing by scrollRange would be
			// meaningless.
			if (total > visRows) {
				double dy = mouseY - scrollbarDragStartY;
				// The thumb can travel sbH - thumbH pixels. Example: total 40 gives thumbH 30, a
				// range of 32 and 121 pixels of travel, so a 60-pixel drag adds 60*32/121 = 15
				// rows after truncation.
				int thumbH = Math.max(8, sbH * visRows / total);
				int scrollRange = total - visRows;
				int newScroll = scrollbarDragStartScroll
					+ (int)(dy * scrollRange / (sbH - thumbH));
				setActiveScroll(Math.max(0, Math.min(newScroll, scrollRange)));
			}
			// The drag is consumed even when no scroll change results, so it never reaches the
			// slots.
			return true;
		}
		return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
	}

	@Override
	public boolean mouseReleased(double mouseX, double mouseY, int button) {
		// Ends the drag started in mouseClicked; other releases go to the default handling.
		if (button == 0 && scrollbarDragging) {
			scrollbarDragging = false;
			return true;
		}
		return super.mouseReleased(mouseX, mouseY, button);
	}

	@Override
	protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
		// While a picker is open, any rectangle lying entirely within x 8–176 and y 4–204 of the
		// panel reports not hovered. This is what suppresses slot highlights and tooltips under
		// the overlay.
		if (anyPickerOpen()) {
			int absX = leftPos + x, absY = topPos + y;
			if (absX >= leftPos + 8 && absX + width <= leftPos + 176
				&& absY >= topPos + 4 && absY + height <= topPos + 204) return false;
		}
		return super.isHovering(x, y, width, height, mouseX, mouseY);
	}

	@Override
	protected void renderSlot(GuiGraphics gui, Slot slot) {
		// Slots lying entirely in the same rectangle are not drawn while a picker is open, so
		// their items do not show through the overlay.
		if (anyPickerOpen()) {
			int sx = leftPos + slot.x, sy = topPos + slot.y;
			if (sx >= leftPos + 8 && sx + 16 <= leftPos + 176
				&& sy >= topPos + 4 && sy + 16 <= topPos + 204) return;
		}
		super.renderSlot(gui, slot);
	}

	// ------------------------------------------------------------------ row outline helper

	/**
	 * Draws a 1-px border around the visible content area of a picker row,
	 * starting 19px to the right of listX (covering the icon and padding).
	 */
	private void drawRowOutline(GuiGraphics gui, int listX, int rowY, int rowH, int x2) {
		// x1 sits just right of the 16-pixel icon drawn at listX+1. For an 18-pixel row at rowY
		// 100, the box spans y 101 to 116.
		int x1 = listX + 19;
		int y1 = rowY + 1;
		int y2 = rowY + rowH - 2;
		int col = 0xFF1E4A2C; // dark green
		// Each of the four edges is a separate 1-pixel fill in the same color.
		gui.fill(x1, y1, x2, y1 + 1, col); // top
		gui.fill(x1, y2 - 1, x2, y2, col); // bottom
		gui.fill(x1, y1, x1 + 1, y2, col); // left
		gui.fill(x2 - 1, y1, x2, y2, col);  // right
	}

	// ------------------------------------------------------------------ ore picker renderer

	private void renderOrePicker(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
		// The overlay covers the top 176×186 of the panel and shows 8 rows of 18 pixels, with the
		// list starting at y 28.
		int ox = leftPos, oy = topPos, ow = 176, oh = 186;
		int listX = ox + 2, rowH = 18;
		int visRows = (oh - 38) / rowH;

		// The z translation of 200 lifts the whole overlay above what super.render drew; the
		// matching popPose is at the end of this method.
		gui.pose().pushPose();
		gui.pose().translate(0, 0, 200);

		gui.blit(SEARCH_TEXTURE, ox, oy, 0, 0, ow, oh, ow, oh);

		// The search field is drawn after the background texture so it stays visible.
		if (searchInput != null) searchInput.render(gui, mouseX, mouseY, partialTick);

		int listY = oy + 28;
		List<String> filtered = getFilteredGroupList();
		boolean searching = searchInput != null && !searchInput.getValue().isEmpty();
		// Matches the total in handleGenericPickerClick and getActiveTotal.
		int total = filtered.size() + (searching ? 0 : 1);
		long mask = pendingOreMask;

		for (int i = 0; i < visRows; i++) {
			int rowIdx = orePickerScroll + i;
			if (rowIdx >= total) break;
			int rowY = listY + i * rowH;

			if (!searching && rowIdx == 0) {
				// "All Ores" row — cycle icon through the groups and their ores
				List<String> allGroups = new ArrayList<>(ScannerItem.ORE_GROUPS.keySet());
				if (!allGroups.isEmpty()) {
					// Both the group and the ore within it advance every 1500 ms from the same
					// time slice. At slice 3 with 5 groups, group 3 is shown, and if that group
					// has 2 ores, ore 1.
					int iconGroupIdx = (int) ((System.currentTimeMillis() / 1500L) % allGroups.size());
					List<ResourceLocation> grpOres = ScannerItem.ORE_GROUPS.get(allGroups.get(iconGroupIdx));
					if (grpOres != null && !grpOres.isEmpty()) {
						int iconIdx = (int) ((System.currentTimeMillis() / 1500L) % grpOres.size());
						Block block = BuiltInRegistries.BLOCK.get(grpOres.get(iconIdx));
						if (block != null) gui.renderItem(new ItemStack(block), listX + 1, rowY + 1);
					}
				}
				// The "All" row is drawn yellow when the pending mask has at least as many set
				// bits as there are ore groups.
				boolean allSel = Long.bitCount(mask) >= ScannerItem.ORE_GROUPS.size();
				gui.drawString(font, I18n.get("sonar.gui.all_ores"), listX + 24, rowY + 5, allSel ? 0xFFFF55 : 0xFFFFFF);
				// This row has no checkbox, so its outline runs further, to listX+144.
				drawRowOutline(gui, listX, rowY, rowH, listX + 144); // no checkbox zone in this row
			} else {
				// Without search text, row index 0 is "All", so the group is at rowIdx-1.
				String groupName = filtered.get(searching ? rowIdx : rowIdx - 1);
				String displayGroupName = oreGroupTranslatedName(groupName);
				int bit = getGroupBitIndex(groupName);
				// A group without a bit index (-1) is never shown as selected.
				boolean sel = bit >= 0 && (mask & (1L << bit)) != 0L;

				List<ResourceLocation> groupOres = ScannerItem.ORE_GROUPS.get(groupName);
				if (groupOres != null && !groupOres.isEmpty()) {
					// Each group row cycles through its own ores on the same 1500 ms clock.
					int iconIdx = (int) ((System.currentTimeMillis() / 1500L) % groupOres.size());
					Block block = BuiltInRegistries.BLOCK.get(groupOres.get(iconIdx));
					if (block != null) gui.renderItem(new ItemStack(block), listX + 1, rowY + 1);
				}
				// Outline around content area: from icon edge to checkbox+color block
				int cbX = listX + 154;
				// The outline stops 10 pixels before the checkbox, leaving room for the color
				// swatch.
				drawRowOutline(gui, listX, rowY, rowH, cbX - 10);
				gui.drawString(font, displayGroupName, listX + 24, rowY + 5, sel ? 0x55FF55 : 0xFFFFFF);
				// Color block to the left of checkbox
				int swatchColor = oreColorFor(groupName);
				gui.fill(cbX - 7, rowY + 6, cbX - 2, rowY + 11, 0xFF111111); // border
				gui.fill(cbX - 6, rowY + 7, cbX - 3, rowY + 10, swatchColor);  // color

				// Checkbox at cbX
				gui.fill(cbX,     rowY + 4, cbX + 9, rowY + 13, sel ? 0xFF55AA55 : 0xFF333333);
				// The fill above is the 9×9 checkbox; a selected row adds a 5×5 white square inset
				// by 2 pixels.
				if (sel) {
					// Filled check (white, 5px square)
					gui.fill(cbX + 2, rowY + 6, cbX + 7,  rowY + 11, 0xFFFFFFFF);
				}
			}
		}

		// ── Scrollbar ──────────────────────────────────────────────
		if (total > visRows) {
			// The track must match the hit zone checked in mouseClicked: x from ox+168, 5 wide,
			// from y 29, 151 tall.
			int sbX = ox + ow - 8, sbY = oy + 29, sbH = oh - 35;
			gui.fill(sbX, sbY, sbX + 5, sbY + sbH, 0xFF2A2A2A);
			// The thumb is proportional to the visible share but at least 8 pixels. With 21 rows,
			// 151*8/21 gives 57.
			int thumbH = Math.max(8, sbH * visRows / total);
			// With 21 rows and scroll 13, the thumb sits (151-57)*13/13 = 94 below the track top,
			// so its bottom meets the track end.
			int thumbY = sbY + (total > visRows ? (sbH - thumbH) * orePickerScroll / (total - visRows) : 0);
			gui.fill(sbX, thumbY, sbX + 5, thumbY + thumbH, 0xFF777777);
		}

		// Restores the pose pushed at the start, so later drawing is back at normal depth.
		gui.pose().popPose();
	}

	/**
	 * Draws either the cable or the fluid picker: isFluid selects icons, labels and the filtered
	 * list, and groups must be the map that matches it. mask and scroll are passed in as values,
	 * so a frame draws the state as it stood when render began.
	 */
	private void renderGenericPicker(GuiGraphics gui, int mouseX, int mouseY, float partialTick,
			java.util.LinkedHashMap<String, List<ResourceLocation>> groups, long mask, int scroll, boolean isFluid) {
		int ox = leftPos, oy = topPos, ow = 176, oh = 186;
		int rowH = 18;
		int visRows = (oh - 38) / rowH;

		gui.pose().pushPose();
		gui.pose().translate(0, 0, 200);
		gui.blit(SEARCH_TEXTURE, ox, oy, 0, 0, ow, oh, ow, oh);
		if (searchInput != null) searchInput.render(gui, mouseX, mouseY, partialTick);

		// ── Filter group keys by search text ──────────────────────
		String searchText = searchInput != null ? searchInput.getValue().toLowerCase() : "";
		boolean searchingGeneric = !searchText.isEmpty();
		// The filtered list comes from the search box and isFluid, not from groups, which is why
		// groups has to match isFluid.
		List<String> filtered = isFluid ? getFilteredFluidList() : getFilteredCableList();
		// When filtering, no synthetic "All" row — rows map 1:1 to filtered
		int total = filtered.size() + (searchingGeneric ? 0 : 1);
		int listX = ox + 2, listY = oy + 28;

		for (int i = 0; i < visRows; i++) {
			int rowIdx = scroll + i;
			if (rowIdx >= total) break;
			int rowY = listY + i * rowH;

			if (!searchingGeneric && rowIdx == 0) {
				// "All" toggle row — only shown when no search filter is active
				String allKey = isFluid ? "sonar.gui.all_fluids" : "sonar.gui.all_cables";
				String allLabel = I18n.get(allKey);
				List<String> allGroupKeys = new ArrayList<>(groups.keySet());
				if (!allGroupKeys.isEmpty()) {
					// The icon cycles group by group, and item by item within a group, on the same
					// 1500 ms clock as the ore picker.
					int iconGroupIdx = (int) ((System.currentTimeMillis() / 1500L) % allGroupKeys.size());
					List<ResourceLocation> grpIds = groups.get(allGroupKeys.get(iconGroupIdx));
					if (grpIds != null && !grpIds.isEmpty()) {
						ResourceLocation iconId = grpIds.get((int)((System.currentTimeMillis() / 1500L) % grpIds.size()));
						// A fluid has no item to draw, so its still texture from the block atlas
						// is drawn as a tinted 16×16 quad.
						if (isFluid) {
							Fluid fluid = BuiltInRegistries.FLUID.get(iconId);
							if (fluid != null) {
								net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions ext =
									net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions.of(fluid.getFluidType());
								ResourceLocation tex = ext.getStillTexture();
								int tint = ext.getTintColor();
								net.minecraft.client.renderer.texture.TextureAtlasSprite sprite =
									net.minecraft.client.Minecraft.getInstance()
										.getTextureAtlas(net.minecraft.world.inventory.InventoryMenu.BLOCK_ATLAS)
										.apply(tex);
								float u0 = sprite.getU0(), u1 = sprite.getU1(), v0 = sprite.getV0(), v1 = sprite.getV1();
								float x0 = listX + 1, y0 = rowY + 1, x1 = x0 + 16, y1 = y0 + 16;
								// The tint's RGB bytes are used as vertex color, and alpha is
								// forced to 255.
								int tr = (tint >> 16) & 0xFF, tg = (tint >> 8) & 0xFF, tb = tint & 0xFF;
								// Flushing first submits earlier batched GUI draws, so they land
								// beneath this directly drawn quad.
								gui.flush();
								com.mojang.blaze3d.systems.RenderSystem.setShader(net.minecraft.client.renderer.GameRenderer::getPositionTexColorShader);
								com.mojang.blaze3d.systems.RenderSystem.setShaderTexture(0, net.minecraft.world.inventory.InventoryMenu.BLOCK_ATLAS);
								com.mojang.blaze3d.systems.RenderSystem.enableBlend();
								com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
								// The current pose matrix carries the z translation of 200,
								// keeping the quad above the panel.
								org.joml.Matrix4f mat = gui.pose().last().pose();
								com.mojang.blaze3d.vertex.BufferBuilder builder = com.mojang.blaze3d.vertex.Tesselator.getInstance()
									.begin(com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS, com.mojang.blaze3d.vertex.DefaultVertexFormat.POSITION_TEX_COLOR);
								// The corners are bottom-left, bottom-right, top-right, then
								// top-left, with v1 at the bottom edge so the texture is upright.
								builder.addVertex(mat, x0, y1, 0).setUv(u0, v1).setColor(tr, tg, tb, 255);
								builder.addVertex(mat, x1, y1, 0).setUv(u1, v1).setColor(tr, tg, tb, 255);
								builder.addVertex(mat, x1, y0, 0).setUv(u1, v0).setColor(tr, tg, tb, 255);
								builder.addVertex(mat, x0, y0, 0).setUv(u0, v0).setColor(tr, tg, tb, 255);
								com.mojang.blaze3d.vertex.BufferUploader.drawWithShader(builder.buildOrThrow());
								// Blending was switched on only for this quad and is switched off
								// again right after.
								com.mojang.blaze3d.systems.RenderSystem.disableBlend();
							}
						} else {
							// For cables, the cycled group's icon item is tried first, then the
							// cycled id as an item, and last the same id as a block.
							ResourceLocation iconItemId = ScannerItem.CABLE_ICON_ITEMS.get(allGroupKeys.get(iconGroupIdx));
							if (iconItemId != null) {
								Item item = BuiltInRegistries.ITEM.get(iconItemId);
								if (item != null && item != Items.AIR)
									gui.renderItem(new ItemStack(item), listX + 1, rowY + 1);
							} else {
								Item item = BuiltInRegistries.ITEM.get(iconId);
								if (item != null && item != Items.AIR) {
									gui.renderItem(new ItemStack(item), listX + 1, rowY + 1);
								} else {
									Block block = BuiltInRegistries.BLOCK.get(iconId);
									if (block != null) gui.renderItem(new ItemStack(block), listX + 1, rowY + 1);
								}
							}
						}
					}
				}
				// The "All" row is yellow when the set bits reach the group count.
				boolean allSel = Long.bitCount(mask) >= groups.size();
				gui.drawString(font, allLabel, listX + 24, rowY + 5, allSel ? 0xFFFF55 : 0xFFFFFF);
				drawRowOutline(gui, listX, rowY, rowH, listX + 144);
			} else {
				// Group row (search filter active → rowIdx maps 1:1; no filter → rowIdx-1 skips All row)
				String groupName = filtered.get(searchingGeneric ? rowIdx : rowIdx - 1);
				String displayGroupName = isFluid ? fluidGroupTranslatedName(groupName) : cableGroupTranslatedName(groupName);
				// The bit is the key's position in groups, the same position getCableBitIndex and
				// getFluidBitIndex compute.
				int bit = 0;
				for (String k : groups.keySet()) { if (k.equals(groupName)) break; bit++; }
				boolean sel = (mask & (1L << bit)) != 0L;

				List<ResourceLocation> ids = groups.get(groupName);
				if (ids != null && !ids.isEmpty()) {
					// Each group row cycles through its own ids on the 1500 ms clock.
					ResourceLocation iconId = ids.get((int)((System.currentTimeMillis() / 1500L) % ids.size()));
					if (isFluid) {
						Fluid fluid = BuiltInRegistries.FLUID.get(iconId);
						if (fluid != null) {
							net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions ext =
								net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions.of(fluid.getFluidType());
							ResourceLocation tex = ext.getStillTexture();
							int tint = ext.getTintColor();
							net.minecraft.client.renderer.texture.TextureAtlasSprite sprite =
								net.minecraft.client.Minecraft.getInstance()
									.getTextureAtlas(net.minecraft.world.inventory.InventoryMenu.BLOCK_ATLAS)
									.apply(tex);
							float u0 = sprite.getU0(), u1 = sprite.getU1(), v0 = sprite.getV0(), v1 = sprite.getV1();
							float x0 = listX + 1, y0 = rowY + 1, x1 = x0 + 16, y1 = y0 + 16;
							int tr = (tint >> 16) & 0xFF, tg = (tint >> 8) & 0xFF, tb = tint & 0xFF;
							gui.flush();
							com.mojang.blaze3d.systems.RenderSystem.setShader(net.minecraft.client.renderer.GameRenderer::getPositionTexColorShader);
							com.mojang.blaze3d.systems.RenderSystem.setShaderTexture(0, net.minecraft.world.inventory.InventoryMenu.BLOCK_ATLAS);
							com.mojang.blaze3d.systems.RenderSystem.enableBlend();
							com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
							org.joml.Matrix4f mat = gui.pose().last().pose();
							com.mojang.blaze3d.vertex.BufferBuilder builder = com.mojang.blaze3d.vertex.Tesselator.getInstance()
								.begin(com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS, com.mojang.blaze3d.vertex.DefaultVertexFormat.POSITION_TEX_COLOR);
							builder.addVertex(mat, x0, y1, 0).setUv(u0, v1).setColor(tr, tg, tb, 255);
							builder.addVertex(mat, x1, y1, 0).setUv(u1, v1).setColor(tr, tg, tb, 255);
							builder.addVertex(mat, x1, y0, 0).setUv(u1, v0).setColor(tr, tg, tb, 255);
							builder.addVertex(mat, x0, y0, 0).setUv(u0, v0).setColor(tr, tg, tb, 255);
							com.mojang.blaze3d.vertex.BufferUploader.drawWithShader(builder.buildOrThrow());
							com.mojang.blaze3d.systems.RenderSystem.disableBlend();
						}
					} else {
						// Cable rows use the same icon order as the "All" row: the icon item, then
						// the id as an item, then as a block.
						ResourceLocation iconItemId = ScannerItem.CABLE_ICON_ITEMS.get(groupName);
						if (iconItemId != null) {
							Item item = BuiltInRegistries.ITEM.get(iconItemId);
							if (item != null && item != Items.AIR)
								gui.renderItem(new ItemStack(item), listX + 1, rowY + 1);
						} else {
							Item item = BuiltInRegistries.ITEM.get(iconId);
							if (item != null && item != Items.AIR) {
								gui.renderItem(new ItemStack(item), listX + 1, rowY + 1);
							} else {
								Block block = BuiltInRegistries.BLOCK.get(iconId);
								if (block != null) gui.renderItem(new ItemStack(block), listX + 1, rowY + 1);
							}
						}
					}
				}
				int cbX = listX + 154;
				drawRowOutline(gui, listX, rowY, rowH, cbX - 10);
				gui.drawString(font, displayGroupName, listX + 24, rowY + 5, sel ? 0x55FF55 : 0xFFFFFF);
				// The fluid swatch uses the first fluid's tint color. An opaque white tint,
				// meaning no tint, is shown as a fixed orange so it stands out from the white
				// text.
				if (isFluid && ids != null && !ids.isEmpty()) {
					ResourceLocation swatchId = ids.get(0);
					Fluid swatchFluid = BuiltInRegistries.FLUID.get(swatchId);
					if (swatchFluid != null) {
						net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions ext =
							net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions.of(swatchFluid.getFluidType());
						int tint = ext.getTintColor();
						gui.fill(cbX - 7, rowY + 6, cbX - 2, rowY + 11, 0xFF111111);
						if (tint == 0xFFFFFFFF) {
							gui.fill(cbX - 6, rowY + 7,  cbX - 3, rowY + 10, 0xFFFF6600); // orange for untinted fluids
						} else {
							int sr = (tint >> 16) & 0xFF, sg = (tint >> 8) & 0xFF, sb = tint & 0xFF;
							gui.fill(cbX - 6, rowY + 7,  cbX - 3, rowY + 10, 0xFF000000 | (sr << 16) | (sg << 8) | sb);
						}
					}
				}
				// Same 9×9 checkbox and white inset as the ore rows.
				gui.fill(cbX,     rowY + 4, cbX + 9, rowY + 13, sel ? 0xFF55AA55 : 0xFF333333);
				if (sel) gui.fill(cbX + 2, rowY + 6, cbX + 7,  rowY + 11, 0xFFFFFFFF);
			}
		}

		// Same scrollbar geometry and thumb math as the ore picker, driven by the scroll value
		// passed in.
		if (total > visRows) {
			int sbX = ox + ow - 8, sbY = oy + 29, sbH = oh - 35;
			gui.fill(sbX, sbY, sbX + 5, sbY + sbH, 0xFF2A2A2A);
			int thumbH = Math.max(8, sbH * visRows / total);
			int thumbY = sbY + (total > visRows ? (sbH - thumbH) * scroll / (total - visRows) : 0);
			gui.fill(sbX, thumbY, sbX + 5, thumbY + thumbH, 0xFF777777);
		}
		// Ends the z-200 layer pushed at the start.
		gui.pose().popPose();
	}

	// ------------------------------------------------------------------ apply masks

	private void applyOreMask() {
		// XOR leaves just the bits that differ between the server-side mask and the pending one.
		// Each becomes one packet with the bit index as its button id: menu 0b0101 and pending
		// 0b0011 give diff 0b0110, so ids 1 and 2 are sent.
		long diff = menu.getOreMask() ^ pendingOreMask;
		for (int i = 0; i < 60; i++) {
			if ((diff & (1L << i)) != 0) sendButton(i);
		}
	}

	private void applyCableMask() {
		// Same diff-and-send loop for the cable mask, covering bits 0–59.
		long diff = menu.getCableMask() ^ pendingCableMask;
		for (int i = 0; i < 60; i++) {
			if ((diff & (1L << i)) != 0) sendButton(i);
		}
	}

	private void applyFluidMask() {
		// Same diff-and-send loop for the fluid mask.
		long diff = menu.getFluidMask() ^ pendingFluidMask;
		for (int i = 0; i < 60; i++) {
			if ((diff & (1L << i)) != 0) sendButton(i);
		}
	}

	// ------------------------------------------------------------------ biome apply + helpers

	private void applyBiomeSelection() {
		// Nothing is sent when no biome was picked.
		if (pendingBiomeIndex < 0) return;
		List<ResourceLocation> allBiomes = getBiomeList();
		// Clamps the index to the list's last position in case the list holds fewer entries than
		// the index.
		int idx = Math.min(pendingBiomeIndex, allBiomes.size() - 1);
		// The jump id is sent first and button id 2 after it; the menu's handling of these ids
		// decides what they do.
		sendButton(ScannerMenu.SEARCH_JUMP_OFFSET + idx);
		sendButton(2);
	}

	private void applyStructureSelection() {
		// The index is a position in the full structure name list, sent the same way as a biome
		// selection.
		if (pendingStructureIndex < 0) return;
		sendButton(ScannerMenu.SEARCH_JUMP_OFFSET + pendingStructureIndex);
		sendButton(2);
	}

	/**
	 * The menu's biome index is used only when the held scanner's custom data contains
	 * "lastBiomeName"; otherwise the result is -1 and nothing is preselected.
	 */
	private int getSavedBiomeIndex() {
		if (minecraft == null || minecraft.player == null) return -1;
		ItemStack s = findScanner();
		if (s.getItem() instanceof ScannerItem) {
			net.minecraft.world.item.component.CustomData cd = s.get(DataComponents.CUSTOM_DATA);
			if (cd != null && cd.copyTag().contains("lastBiomeName")) return menu.getBiomeIndex();
			return -1;
		}
		return -1;
	}

	/**
	 * Same as getSavedBiomeIndex, keyed on "lastStructureName" and the menu's structure index.
	 */
	private int getSavedStructureIndex() {
		if (minecraft == null || minecraft.player == null) return -1;
		ItemStack s = findScanner();
		if (s.getItem() instanceof ScannerItem) {
			net.minecraft.world.item.component.CustomData cd = s.get(DataComponents.CUSTOM_DATA);
			if (cd != null && cd.copyTag().contains("lastStructureName")) return menu.getStructureIndex();
			return -1;
		}
		return -1;
	}

	private boolean handleBiomePickerClick(double mouseX, double mouseY) {
		int ox = leftPos, oy = topPos, ow = 176, oh = 186;
		int listX = ox + 2, rowH = 18;
		int visRows = (oh - 38) / rowH;

		// A click outside the overlay closes the picker without sending the pending index.
		if (mouseX < ox || mouseX > ox + ow || mouseY < oy || mouseY > oy + oh) {
			biomePickerOpen = false;
			return true;
		}
		int listY = oy + 28;
		List<String> filtered = getFilteredBiomeList();
		for (int i = 0; i < visRows; i++) {
			int rowIdx = biomePickerScroll + i;
			if (rowIdx >= filtered.size()) break;
			int rowY = listY + i * rowH;
			if (mouseY >= rowY && mouseY < rowY + rowH && mouseX >= listX && mouseX < listX + 148) {
				// Find the full-list index of the clicked filtered entry
				List<ResourceLocation> allBiomes = getBiomeList();
				String idStr = filtered.get(rowIdx);
				int fullIdx = 0;
				for (int j = 0; j < allBiomes.size(); j++) {
					if (allBiomes.get(j).toString().equals(idStr)) { fullIdx = j; break; }
				}
				pendingBiomeIndex = fullIdx;
				return true;
			}
		}
		// Clicks inside the overlay that miss every row are still consumed, so they never reach
		// the slots.
		return true;
	}

	private boolean handleStructurePickerClick(double mouseX, double mouseY) {
		int ox = leftPos, oy = topPos, ow = 176, oh = 186;
		int listX = ox + 2, rowH = 18;
		int visRows = (oh - 38) / rowH;

		// A click outside the overlay closes the picker without sending anything.
		if (mouseX < ox || mouseX > ox + ow || mouseY < oy || mouseY > oy + oh) {
			structurePickerOpen = false;
			return true;
		}
		int listY = oy + 28;
		List<String> filtered = getFilteredStructureList();
		List<String> allNames = getStructureNameList();
		for (int i = 0; i < visRows; i++) {
			int rowIdx = structurePickerScroll + i;
			if (rowIdx >= filtered.size()) break;
			int rowY = listY + i * rowH;
			if (mouseY >= rowY && mouseY < rowY + rowH && mouseX >= listX && mouseX < listX + 148) {
				String name = filtered.get(rowIdx);
				// indexOf returns the first match, so duplicate names resolve to the earliest one;
				// a name not found leaves the pending index unchanged.
				int fullIdx = allNames.indexOf(name);
				if (fullIdx >= 0) pendingStructureIndex = fullIdx;
				return true;
			}
		}
		// Clicks inside the overlay that miss every row are still consumed.
		return true;
	}

	private void renderBiomePicker(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
		int ox = leftPos, oy = topPos, ow = 176, oh = 186;
		int listX = ox + 2, rowH = 18;
		int visRows = (oh - 38) / rowH;

		gui.pose().pushPose();
		gui.pose().translate(0, 0, 200);
		// Same z-200 layer and background as the other pickers.
		gui.blit(SEARCH_TEXTURE, ox, oy, 0, 0, ow, oh, ow, oh);

		if (searchInput != null) searchInput.render(gui, mouseX, mouseY, partialTick);

		int listY = oy + 28;
		List<String> filtered = getFilteredBiomeList();
		List<ResourceLocation> allBiomes = getBiomeList();
		int total = filtered.size();
		for (int i = 0; i < visRows; i++) {
			int rowIdx = biomePickerScroll + i;
			if (rowIdx >= total) break;
			int rowY = listY + i * rowH;

			String idStr = filtered.get(rowIdx);
			// Labels come from the "biome.<namespace>.<path>" translation key. An id that fails to
			// parse is shown raw, and an untranslated biome shows the key itself.
			ResourceLocation id = ResourceLocation.tryParse(idStr);
			String displayName = id != null
				? I18n.get("biome." + id.getNamespace() + "." + id.getPath())
				: idStr;
			// pendingBiomeIndex refers to the full (unfiltered) list
			int fullIdx = id != null ? allBiomes.indexOf(id) : -1;
			// A row is marked when its full-list position equals the pending index, so the mark
			// stays on the same biome under any filter.
			boolean sel = fullIdx >= 0 && fullIdx == pendingBiomeIndex;

			// Every biome row uses the same filled-map icon.
			gui.renderItem(new ItemStack(Items.FILLED_MAP), listX + 1, rowY + 1);

			int cbX = listX + 154;
			drawRowOutline(gui, listX, rowY, rowH, cbX - 10);
			gui.drawString(font, displayName, listX + 24, rowY + 5, sel ? 0x55FF55 : 0xFFFFFF);
			gui.fill(cbX,     rowY + 4, cbX + 9, rowY + 13, sel ? 0xFF55AA55 : 0xFF333333);
			if (sel) gui.fill(cbX + 2, rowY + 6, cbX + 7,  rowY + 11, 0xFFFFFFFF);
		}

		// Scrollbar
		if (total > visRows) {
			// Same scrollbar geometry as the mask pickers, but the total has no "All" row.
			int sbX = ox + ow - 8, sbY = oy + 29, sbH = oh - 35;
			gui.fill(sbX, sbY, sbX + 5, sbY + sbH, 0xFF2A2A2A);
			int thumbH = Math.max(8, sbH * visRows / total);
			int thumbY = sbY + (total > visRows ? (sbH - thumbH) * biomePickerScroll / (total - visRows) : 0);
			gui.fill(sbX, thumbY, sbX + 5, thumbY + thumbH, 0xFF777777);
		}

		gui.pose().popPose();
	}

	private void renderStructurePicker(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
		int ox = leftPos, oy = topPos, ow = 176, oh = 186;
		int listX = ox + 2, rowH = 18;
		int visRows = (oh - 38) / rowH;

		gui.pose().pushPose();
		gui.pose().translate(0, 0, 200);
		gui.blit(SEARCH_TEXTURE, ox, oy, 0, 0, ow, oh, ow, oh);

		if (searchInput != null) searchInput.render(gui, mouseX, mouseY, partialTick);

		int listY = oy + 28;
		List<String> filtered = getFilteredStructureList();
		List<String> allNames = getStructureNameList();
		int total = filtered.size();
		for (int i = 0; i < visRows; i++) {
			int rowIdx = structurePickerScroll + i;
			if (rowIdx >= total) break;
			int rowY = listY + i * rowH;
			// Names are drawn untranslated, exactly as they appear in the scanner's custom data.
			String name = filtered.get(rowIdx);
			// Selection is matched by first occurrence in the full list, as in
			// handleStructurePickerClick.
			int fullIdx = allNames.indexOf(name);
			boolean sel = fullIdx >= 0 && fullIdx == pendingStructureIndex;

			gui.renderItem(new ItemStack(Items.FILLED_MAP), listX + 1, rowY + 1);

			int cbX = listX + 154;
			drawRowOutline(gui, listX, rowY, rowH, cbX - 10);
			gui.drawString(font, name, listX + 24, rowY + 5, sel ? 0x55FF55 : 0xFFFFFF);
			gui.fill(cbX,     rowY + 4, cbX + 9, rowY + 13, sel ? 0xFF55AA55 : 0xFF333333);
			if (sel) gui.fill(cbX + 2, rowY + 6, cbX + 7,  rowY + 11, 0xFFFFFFFF);
		}

		if (total > visRows) {
			// Same scrollbar geometry as the other pickers.
			int sbX = ox + ow - 8, sbY = oy + 29, sbH = oh - 35;
			gui.fill(sbX, sbY, sbX + 5, sbY + sbH, 0xFF2A2A2A);
			int thumbH = Math.max(8, sbH * visRows / total);
			int thumbY = sbY + (total > visRows ? (sbH - thumbH) * structurePickerScroll / (total - visRows) : 0);
			gui.fill(sbX, thumbY, sbX + 5, thumbY + thumbH, 0xFF777777);
		}

		gui.pose().popPose();
	}

	// ------------------------------------------------------------------ main background

	@Override
	protected void renderBg(GuiGraphics gui, float partialTick, int mouseX, int mouseY) {
		int x = this.leftPos;
		int y = this.topPos;
		// The whole 176×276 panel texture is drawn in one blit.
		gui.blit(GUI_TEXTURE, x, y, 0, 0, 176, 276, 176, 276);

		// Only menu slots 0 through 7 get the extra background, and only while they hold an item.
		for (int i = 0; i < 8; i++) {
			Slot slot = this.menu.slots.get(i);
			if (slot.hasItem()) {
				gui.blit(SLOT_BG, x + slot.x, y + slot.y, 0, 0, 16, 16, 16, 16);
			}
		}

		if ((menu.hasOreModule() && orePickerOpen)
			|| (menu.hasCableModule() && cablePickerOpen)
			|| (menu.hasFluidModule() && fluidPickerOpen)
			|| (menu.hasBiomeModule() && biomePickerOpen)
			|| (menu.hasStructureModule() && structurePickerOpen)) {
			// A translucent grey fill covers the strip at x 56–119, y 68–77 while any picker is
			// open.
			gui.fill(x + 56, y + 68, x + 119, y + 77, 0xAA555555);
		}
	}

	@Override
	protected void renderLabels(GuiGraphics gui, int mouseX, int mouseY) {
		String btnText;
		// Picks the label in the same module priority that mouseClicked uses for the opener
		// rectangle. super.renderLabels is not called, so the title and inventory labels set in
		// the constructor are not drawn.
		if (menu.hasOreModule())            btnText = I18n.get("sonar.gui.choose_ore");
		else if (menu.hasCableModule())     btnText = I18n.get("sonar.gui.choose_cable");
		else if (menu.hasFluidModule())     btnText = I18n.get("sonar.gui.choose_fluid");
		else if (menu.hasBiomeModule())     btnText = I18n.get("sonar.gui.search_biomes");
		else if (menu.hasStructureModule()) btnText = I18n.get("sonar.gui.search_struct");
		else                                btnText = I18n.get("sonar.gui.no_module");

		if (btnText != null) {
			// Label coordinates here are relative to the panel, but the scissor needs absolute
			// screen coordinates, which is why leftPos and topPos are added to it.
			int cx = 87, cy = 81;
			float scale = 0.75f;
			// The text is clipped to the 63×9 strip at x 56–119, y 77–86 of the panel.
			gui.enableScissor(leftPos + 56, topPos + 77, leftPos + 119, topPos + 86);
			gui.pose().pushPose();
			// After scaling to 0.75, positions are divided by the scale to land at the same spot:
			// cx 87 becomes 116, and cy - 1 = 80 becomes 106.
			gui.pose().scale(scale, scale, 1f);
			gui.drawCenteredString(font, Component.literal(btnText),
				(int)(cx / scale), (int)((cy - 1f) / scale), 0xFFFFFF);
			gui.pose().popPose();
			gui.disableScissor();
		}
	}
}
