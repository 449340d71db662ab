// Stand-in for the maker's side-menu helper: opens and closes the DrawerLayout under a root view and keeps
// the toolbar's menu icon in step (menu icon while closed, arrow while open).
package other.extras.toolbar;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import mivavo.lib.materialdesign.menu.MaterialMenuDrawable.IconState;

public class BaseActivityHelper {
    private DrawerLayout drawer;
    private MaterialMenuIconToolbar materialMenu;

    public void init(View root, MaterialMenuIconToolbar materialMenu) {
        this.materialMenu = materialMenu;
        drawer = findDrawer(root);
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                materialMenu.setState(IconState.ARROW);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                materialMenu.setState(IconState.BURGER);
            }
        });
    }

    public IconState getState() {
        return materialMenu.getState();
    }

    /**
     * Leaves the given state: from the menu icon the side menu opens, from the arrow it closes.
     */
    public void changeStatus(IconState state) {
        if (state == IconState.BURGER) {
            drawer.openDrawer(GravityCompat.START, false);
            materialMenu.setState(IconState.ARROW);
        } else {
            drawer.closeDrawer(GravityCompat.START, false);
            materialMenu.setState(IconState.BURGER);
        }
    }

    public static IconState intToState(int state) {
        return state == 1 ? IconState.ARROW : IconState.BURGER;
    }

    private static DrawerLayout findDrawer(View view) {
        if (view instanceof DrawerLayout) return (DrawerLayout) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DrawerLayout found = findDrawer(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
