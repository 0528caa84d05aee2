/*
 * Base for image fragments that take paths and drawables from the host activity as a
 * DrawableProvider and keep one root view across view re-creation. A broadcast receiver,
 * registered in onAttach and unregistered in onDetach, reacts to data-loaded broadcasts by calling
 * onDrawabelLoaded. Subclasses override inflateAndInitView and onDrawabelLoaded. doSaveImage
 * writes a bitmap in the background behind a progress dialog, then either shows a toast or sends
 * the file with an ACTION_SEND intent.
 */
package com.lanteza.photocollage.imagespick;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import com.lanteza.photocollage.utils.Utils;
import com.nordetix.mirroreffect.R;

import java.io.File;
import java.util.List;
import java.util.Map;

public class BaseFragment extends Fragment {
	/**
	 * Created once per fragment and registered on the activity context; onDetach unregisters it.
	 */
	private MyReceiver listener;
	/**
	 * Root view kept across onCreateView calls so the inflated content is not rebuilt.
	 */
	protected View savedViewParent;
	protected DrawableProvider provider;
	protected List<String> paths;
	
	protected boolean isReuseView() {
		return this.savedViewParent != null;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		if( this.listener == null ) {
			this.listener = new MyReceiver( activity );
		}
		
		// If the activity is not a DrawableProvider, the cast exception is ignored and provider
		// keeps its previous value.
		try {
			this.provider = ( DrawableProvider )this.getActivity();
		} catch( Exception e ) {
		}
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		List<String> paths = this.getArguments().getStringArrayList( TabFrameActivity.PARAM_PATHS );
		List<String> providerPaths = this.provider.getPaths();
		if( paths != null ) {
			if( providerPaths.size() == paths.size() ) {
				if( paths.containsAll( providerPaths ) ) {
				}
			}
		}
		// paths always comes from the provider, whatever the arguments hold.
		this.paths = providerPaths;
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

		// The first call inflates the view. Later calls detach the saved view from its old parent,
		// because a view with a parent cannot be added to a new container.
		if( !isReuseView() ) {
			View view = inflateAndInitView( inflater );
			savedViewParent = view;

		} else {
			ViewParent parent = savedViewParent.getParent();
			if( parent != null && ( parent instanceof ViewGroup ) ) {
				( ( ViewGroup ) parent ).removeView( savedViewParent );
			}

		}
		return savedViewParent;
	}
	
	/**
	 * Default content is a full-size white TextView; subclasses return their real layout.
	 */
	protected View inflateAndInitView( LayoutInflater inflater ) {
		TextView textView = new TextView( getActivity() );
		textView.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
		textView.setBackgroundColor( Color.WHITE );
		return textView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if( listener != null ) {
			listener.unRegister( getActivity() );
		}
	}
	
	/**
	 * When repaceAll is true, paths is refreshed before the provider's drawables are handed on.
	 */
	private void notifyGetData( boolean repaceAll ) {
		if( repaceAll) {
			this.paths = this.provider.getPaths();
		}
		Map<String, BitmapDrawable> drawables = this.provider.getDrawables();
		onDrawabelLoaded( repaceAll, drawables );
	}
	
	/**
	 * The base version refreshes paths whatever the flag is; overrides receive the full drawable
	 * map.
	 */
	protected void onDrawabelLoaded( boolean repaceAll, Map<String, BitmapDrawable> drawables ) {
		this.paths = this.provider.getPaths();
	}


	class MyReceiver extends BroadcastReceiver {
		public MyReceiver( Context context ) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(TabFrameActivity.ACTION_FOR_DATA_LOADED);
			context.registerReceiver( this, intentFilter );
		}
		public void unRegister(Context context) {
			context.unregisterReceiver(this);
		}
		@Override
		public void onReceive( Context context, Intent intent ) {
			if( TabFrameActivity.ACTION_FOR_DATA_LOADED.equals( intent.getAction() ) ) {
				// A broadcast without the extra counts as not replacing everything.
				boolean repaceAll = intent.getBooleanExtra( TabFrameActivity.ARG_IS_REPLACE_FOR_DATA_LOADED, false );
				notifyGetData( repaceAll );
			}
		}
	}

	public void recycle() {
	}

	public void saveImage(boolean shareAfter) {
	}
	
	protected void doSaveImage( final Bitmap bmp, final boolean shareAfter ) {
		AsyncTask<Bitmap, Void, File> task = new AsyncTask<Bitmap, Void, File>() {
			
			Dialog progressDialog;
			
			@Override
			protected void onPreExecute() {
				progressDialog = new Dialog(getActivity(), R.style.transparentdialog);
				progressDialog.setContentView(R.layout.spin_progress_bar_layout);
				progressDialog.show();
			}

			@Override
			protected File doInBackground( Bitmap...params ) {
				File file;
				try {
					Bitmap bmp = params[0];
					String name = "powerapps";
					// Sharing writes a temporary file; a plain save writes a public picture and
					// then tells the media provider about it.
					if( shareAfter ) {
						file = BitmapFile.saveTempPicture( name, bmp, getActivity() );
					} else {
						file = BitmapFile.savePublicPicture( name, bmp, getActivity() );
					}
					
					// The bitmap is recycled once written, so callers must not draw it after
					// passing it here.
					if(bmp!=null){bmp.recycle();}
					if( !shareAfter ) {
						Utils.notifyAlbumInsertToContentProvider( getActivity(), file );
					}
					
				} catch(Exception e) {
					return null;
				} finally {
					System.gc();
				}
				return file;
			}

			@Override
			protected void onPostExecute( File result ) {
				if(progressDialog!=null && progressDialog.isShowing()){
					progressDialog.dismiss();
					progressDialog = null;
				}
				// The screen may have been left while saving.
				if( getActivity() == null ) {
					return;
				}
				// A success shares the file or confirms the save; a failure shows the share or
				// save failure message.
				if( result != null ) {
					if( shareAfter ) {
						callAppShare(result.getAbsolutePath()) ;
					} else {
						Toast.makeText( getActivity(), getActivity().getString(R.string.save_successful), Toast.LENGTH_LONG ).show();
					}
				} else {
					if( shareAfter ) {
						Toast.makeText( getActivity(), getActivity().getString( R.string.operation_failed ), Toast.LENGTH_LONG ).show();
					} else {
						String strSaveFailed = getActivity().getString( R.string.save_failed );
						Toast.makeText( getActivity(), strSaveFailed, Toast.LENGTH_LONG ).show();
					}
				}
					
				
			}
		};
		task.execute( bmp );
	}
	private void callAppShare(String path){
	
		Intent intent = new Intent(Intent.ACTION_SEND);
		// NEW_TASK starts the receiving app in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(path)));
        intent.setType("image/*");
        startActivity(intent);
	}
}
