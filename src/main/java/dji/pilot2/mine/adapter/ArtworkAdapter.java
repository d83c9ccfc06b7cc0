/*
 * Grid adapter over a list of artworks that can be swapped at any time. Each cell's title is set
 * at once, while its cover is loaded by Universal Image Loader into the cell's image view.
 */
package dji.pilot2.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import dji.pilot.R;
import dji.pilot2.mine.jsonbean.ArtworkJsonBean;

import java.util.ArrayList;
import java.util.List;

/** The artworks grid: each cell the artwork's cover and title. */
public class ArtworkAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Starts empty so getCount works before setArtworks is first called.
     */
    private List<ArtworkJsonBean.Artwork> artworks = new ArrayList<ArtworkJsonBean.Artwork>();

    public ArtworkAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** Shows list (kept, not copied: notifyDataSetChanged shows its changes). */
    public void setArtworks(List<ArtworkJsonBean.Artwork> list) {
        // Keeping the reference lets the profile compare the shown list with ArtworkManager's by
        // identity.
        artworks = list;
        notifyDataSetChanged();
    }

    public List<ArtworkJsonBean.Artwork> getArtworks() {
        return artworks;
    }

    @Override
    public int getCount() {
        return artworks.size();
    }

    @Override
    public ArtworkJsonBean.Artwork getItem(int position) {
        return artworks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are inflated once and then reused; every field is set again on each call, so a
        // reused cell shows no old title.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.v2_profile_artwork_item, parent, false);
        }
        ArtworkJsonBean.Artwork artwork = artworks.get(position);
        ((TextView) convertView.findViewById(R.id.artwork_item_title)).setText(artwork.title);
        // The cover is fetched asynchronously by the image loader; the title appears before it.
        ImageLoader.getInstance().displayImage(artwork.cover, (ImageView) convertView.findViewById(R.id.artwork_item_cover));
        return convertView;
    }
}
