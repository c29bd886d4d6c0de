/*
 * Backs a list of shared cloud graphics configs. getView binds each CloudConfig row to a recycled
 * card, showing readable labels for its fps, resolution, style and zero-lag codes, and gives the
 * row's import chip a ConfigRowClickListener. applyConfig copies one CloudConfig into settings: it
 * normalises fps and style with resolveValue, writes every value through the editor of the
 * AppLaunchTracker last created in getView, and expands the zero-lag profile code into two keys.
 * It then records the graphics type in default preferences and confirms with a Snackbar. Filtering
 * goes to a single lazily created ConfigFilter.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.model.CloudConfig;
import inc.trilokia.pubgfxtool.other.MyApplication;

import java.util.ArrayList;

public final class CloudConfigAdapter extends BaseAdapter implements Filterable {
    public LayoutInflater inflater;
    public Context context;
    /**
     * getView casts each element to CloudConfig.
     */
    public ArrayList items;
    public ArrayList backupItems;
    public ConfigFilter filter;
    /**
     * Within this class it is assigned only in getView, which builds a new one on each bind;
     * applyConfig reads its editor, so at least one row must be bound first.
     */
    public AppLaunchTracker settingsWriter;

    /**
     * Returns the entry of the given string array that equals the trimmed raw value.
     * Otherwise returns the stored preference for the given key, or the default.
     */
    public final String resolveValue(String raw, String defaultIdx, int arrId, int prefId) {
        // A null raw value skips the array search and goes straight to the stored preference.
        if (raw != null) {
            String trimmed = raw.trim();
            String[] labels = this.context.getResources().getStringArray(arrId);
            // The match is exact and case-sensitive after trimming: raw " 5 " becomes "5" and is
            // returned only if the array holds "5".
            for (String l : labels) {
                if (l.equals(trimmed)) return l;
            }
        }
        // Fallback: the currently stored preference value
        String d = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext).getString(this.context.getString(prefId), defaultIdx);
        return d;
    }

    public final void applyConfig(CloudConfig data, View view, String shareName) {
        // Fps falls back to the stored kFps value or "5", and style falls back to the stored
        // kStyle value or "1".
        String fps = resolveValue(data.getFPS(), "5", R.array.fpsValue, R.string.kFps);
        String style = resolveValue(data.getStyle(), "1", R.array.styleValue, R.string.kStyle);
        // All puts below stay staged until the single apply.
        SharedPreferences.Editor editor = this.settingsWriter.editor;
        editor.putString("key_version", data.getGameVersion());
        editor.putString("key_resolution", data.getGameResolution());
        editor.putString("key_graphics", data.getGameGraphics());
        editor.putString("key_ufps", fps);
        editor.putString("key_style", style);
        editor.putBoolean("key_shadow", data.getShadow());
        editor.putString("key_shadowlevel", data.getShadowlvl());
        editor.putString("key_shadowres", data.getShadowPixelRes());
        editor.putString("Shadowdis", data.getShadowDis());
        editor.putBoolean("key_dynshadow", data.getDynshadow());
        editor.putBoolean("key_msaa", data.getMsaa());
        editor.putString("key_fxaalevel", data.getFXAA());
        editor.putString("key_msaalevel", data.getMsaaLvl());
        editor.putString("key_aflevel", data.getAFLvl());
        editor.putString("key_graphicren", data.getGrapRen());
        editor.putString("key_objlod", data.getOlod());
        editor.putString("key_materiallod", data.getMlod());
        editor.putBoolean("key_detailmode", data.getDetailMode());
        editor.putString("key_detailmodep", data.getDetailModeProfile());
        editor.putBoolean("key_optig", data.getZeroLag());
        String oglVal = data.getHardwareRenAPI();
        String gpuVal = data.getGPUOpti();
        String gfxType = data.getGraphicsType();
        String zeroGraphicsRaw = data.getZeroGraphics();
        editor.putString("key_oglval", oglVal);
        editor.putString("key_gpu", gpuVal);
        editor.putBoolean("key_boost", data.getMemoryBoost());
        editor.putString("key_colorformat", data.getcolorfo());
        editor.putBoolean("key_LightMode", data.getlighteffect());
        editor.putString("key_LightLevel", data.getlightlvl());
        editor.putBoolean("key_potato", data.getpotato());
        // Profiles 1-12 map to a graphics profile (13-16) and a zero-lag level (1-3)
        String zeroLagProfileRaw = data.getZeroLagProfile();
        // For codes 1-12 the graphics profile cycles through 13-16 and the level rises every four
        // codes: "6" stores key_graphicsp "14" and key_zeroprofile "2".
        switch (zeroLagProfileRaw) {
            case "1": editor.putString("key_graphicsp", "13"); editor.putString("key_zeroprofile", "1"); break;
            case "2": editor.putString("key_graphicsp", "14"); editor.putString("key_zeroprofile", "1"); break;
            case "3": editor.putString("key_graphicsp", "15"); editor.putString("key_zeroprofile", "1"); break;
            case "4": editor.putString("key_graphicsp", "16"); editor.putString("key_zeroprofile", "1"); break;
            case "5": editor.putString("key_graphicsp", "13"); editor.putString("key_zeroprofile", "2"); break;
            case "6": editor.putString("key_graphicsp", "14"); editor.putString("key_zeroprofile", "2"); break;
            case "7": editor.putString("key_graphicsp", "15"); editor.putString("key_zeroprofile", "2"); break;
            case "8": editor.putString("key_graphicsp", "16"); editor.putString("key_zeroprofile", "2"); break;
            case "9": editor.putString("key_graphicsp", "13"); editor.putString("key_zeroprofile", "3"); break;
            case "10": editor.putString("key_graphicsp", "14"); editor.putString("key_zeroprofile", "3"); break;
            case "11": editor.putString("key_graphicsp", "15"); editor.putString("key_zeroprofile", "3"); break;
            case "12": editor.putString("key_graphicsp", "16"); editor.putString("key_zeroprofile", "3"); break;
            // Codes 13-16 are stored as they are, with key_zeroprofile taken from getZeroGraphics;
            // any other code leaves both keys unchanged.
            case "13": case "14": case "15": case "16":
                editor.putString("key_graphicsp", zeroLagProfileRaw);
                editor.putString("key_zeroprofile", zeroGraphicsRaw);
                break;
        }
        // Save to SharedPreferences
        editor.apply();
        // Anything other than a known preset is stored as a custom graphics type
        if (!IntrinsicsUtils.isGraphicsPreset(gfxType)) gfxType = "customize";
        // Written through a separate default-preferences editor rather than settingsWriter's,
        // using kGraphicsType's resource string as the key.
        PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext()).edit().putString(this.context.getString(R.string.kGraphicsType), gfxType).apply();
        String authorName = shareName;
        String message;
        // A null shareName switches to the generic imported message instead of the named one.
        if (authorName != null) {
            message = this.context.getString(R.string.vs_mm_done, authorName);
        } else {
            message = this.context.getString(R.string.cc_imported);
        }
        Snackbar s = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        // The apply action is offered only when the adapter lives in MainActivity and
        // ConfigChecker.quickCheck passes; otherwise the Snackbar has no action.
        if (this.context instanceof MainActivity) {
			if (ConfigChecker.quickCheck()) {
				s.setAction(R.string.tb_apply, new ClickActionListener(0, this));
			}
        }
        s.show();
    }

    @Override
    public int getCount() {
        return items.size() == 0 ? 0 : items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the items list is replaced.
        return position;
    }

    @Override
    public Filter getFilter() {
        // Created on the first request and reused afterwards, so every call returns the same
        // ConfigFilter.
        if (filter == null) {
            filter = new ConfigFilter(this);
        }
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CloudConfigHolder holder;
        View v;

        // A recycled row carries its CloudConfigHolder as a tag set in the inflate branch, which
        // avoids repeating the findViewById lookups.
        if (convertView != null) {
            v = convertView;
            holder = (CloudConfigHolder) v.getTag();
        } else {
            v = this.inflater.inflate(R.layout.cloud_config_row, parent, false);
            holder = new CloudConfigHolder();
            holder.card = v.findViewById(R.id.cloud_config);
            holder.gameName = v.findViewById(R.id.tv_game_name);
            holder.packageName = v.findViewById(R.id.tv_package_name);
            holder.graphicsType = v.findViewById(R.id.tv_graphics_type);
            holder.model = v.findViewById(R.id.tv_model);
            holder.manufacturer = v.findViewById(R.id.tv_manufuturere);
            holder.osVersion = v.findViewById(R.id.tv_os_version);
            holder.importButton = v.findViewById(R.id.btn_import_settings);
            holder.appVersion = v.findViewById(R.id.tv_app_version);
            holder.sharedBy = v.findViewById(R.id.tv_sharedBy);
			holder.fps = v.findViewById(R.id.tv_fps);
			holder.resolution = v.findViewById(R.id.tv_resolution);
			holder.style = v.findViewById(R.id.tv_style);
			holder.zeroLag = v.findViewById(R.id.tv_zerolag);
			holder.divider = v.findViewById(R.id.divider);
            // Without this tag, the reuse branch above would get null from getTag.
            v.setTag(holder);
        }

        // Replaced on every bind, so applyConfig uses the writer from the most recent getView
        // call, whichever row is imported.
        this.settingsWriter = new AppLaunchTracker(MyApplication.appContext, 12);

        View importBtn = holder.importButton;
        View card = holder.card;
        // Clears the pressed, selected and focus state that a recycled chip may still carry from
        // its previous row.
        importBtn.setPressed(false);
        importBtn.setSelected(false);
        importBtn.clearFocus();
        card.setOnClickListener(new CardClickListener());

        // Preset configs show their preset label; customized or Zero Lag configs show the stored graphics text
        String rawGfx = ((CloudConfig) this.items.get(position)).getGraphicsType();
        Boolean optig = ((CloudConfig) this.items.get(position)).getZeroLag();
        // A row with graphics type "customize", or any row with zero lag on, shows
        // getGameGraphicstype; otherwise IntrinsicsUtils derives the label from the type and game
        // version.
        if ("customize".equals(rawGfx) || (optig != null && optig)) {
            holder.graphicsType.setText(((CloudConfig) this.items.get(position)).getGameGraphicstype());
        } else {
            holder.graphicsType.setText(IntrinsicsUtils.getGraphicsLabel(this.context, rawGfx, ((CloudConfig) this.items.get(position)).getGameVersion()));
        }
        holder.gameName.setText(((CloudConfig) this.items.get(position)).getGameVersionType());
        holder.packageName.setText(((CloudConfig) this.items.get(position)).getGameVariant());
        holder.osVersion.setText("Android " + ((CloudConfig) this.items.get(position)).getOSAPI());
        holder.model.setText(((CloudConfig) this.items.get(position)).getModel());
        holder.manufacturer.setText(((CloudConfig) this.items.get(position)).getManufacture());
        holder.sharedBy.setText(((CloudConfig) this.items.get(position)).getSharedBy());
        holder.appVersion.setText(((CloudConfig) this.items.get(position)).getAppVersion());
		String fpsRaw = ((CloudConfig) this.items.get(position)).getFPS();
		// Codes outside the switch, and null, show "30 FPS"; "6" and "8" both show "90 FPS".
		String fpsLabel = "30 FPS";
		if (fpsRaw != null) {
		    switch (fpsRaw) {
		        case "1": fpsLabel = "20 FPS"; break;
		        case "2": fpsLabel = "25 FPS"; break;
		        case "4": fpsLabel = "40 FPS"; break;
		        case "5": fpsLabel = "60 FPS"; break;
		        case "7": fpsLabel = "120 FPS"; break;
		        case "9": fpsLabel = "165 FPS"; break;
		        case "6": case "8": fpsLabel = "90 FPS"; break;
		    }
		}
		holder.fps.setText(fpsLabel);

		String resRaw = ((CloudConfig) this.items.get(position)).getGameResolution();
		// Unlisted codes such as "6" or "15", and null, keep "Default".
		String resLabel = "Default";
		if (resRaw != null) {
		    switch (resRaw) {
		        case "1": resLabel = "qHD"; break;
		        case "2": resLabel = "HD"; break;
		        case "3": resLabel = "HD+"; break;
		        case "4": resLabel = "FHD"; break;
		        case "5": resLabel = "2K"; break;
		        case "7": resLabel = "WXGA+"; break;
		        case "10": resLabel = "VGA"; break;
		        case "11": resLabel = "WVGA"; break;
		        case "12": resLabel = "SVGA"; break;
		        case "13": resLabel = "XGA"; break;
		        case "14": resLabel = "WXGA"; break;
		        case "16": resLabel = "4K"; break;
		        case "17": resLabel = "FHD+"; break;
		    }
		}
		holder.resolution.setText(resLabel);

		String styleRaw = ((CloudConfig) this.items.get(position)).getStyle();
		// Null, "1" and any code outside 2-5 show "Classic".
		String styleLabel = "Classic";
		if (styleRaw != null) {
		    switch (styleRaw) {
		        case "2": styleLabel = "Colorful"; break;
		        case "3": styleLabel = "Realistic"; break;
		        case "4": styleLabel = "Soft"; break;
		        case "5": styleLabel = "Movie"; break;
		    }
		}
		holder.style.setText(styleLabel);
		Boolean zero = ((CloudConfig) this.items.get(position)).getZeroLag();
		// A null zero-lag value reads as off.
		holder.zeroLag.setText(zero != null && zero ? "Zero Lag: On" : "Zero Lag: Off");
		// With five rows, only position 4 hides its divider, so no divider appears below the last
		// card.
		boolean isLast = (position == getCount() - 1);
		if (holder.divider != null) holder.divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
		// A zero radius squares the card's corners.
		holder.card.setRadius(0);
        CloudConfig row = (CloudConfig) this.items.get(position);
        // A new listener on each bind captures this row's data and view, so a recycled view never
        // imports the previous row.
        importBtn.setOnClickListener(new ConfigRowClickListener(this, row, v, 2));
        return v;
    }
}
