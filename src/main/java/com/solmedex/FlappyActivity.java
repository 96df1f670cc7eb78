/*
 * Runs a flap-and-dodge game in which a bird falls under gravity and pipe pairs scroll in from the
 * right. _create sizes everything from the screen height, loads the sound samples and hooks the
 * touch area, and the play/pause image drives _gameState, which starts or pauses the loop. Each
 * tick chains through short Timer tasks posted back to the UI thread: _updateGame moves the bird,
 * then _movePipes either shifts the pipes through _movePipes2 or, when pipeDelay runs out, spawns
 * a pair through _checkOffscreen, _addPipes and _resetPipes. _checkCollisions ends every pipe pass
 * and schedules the next _updateGame only while playing and not dead. Pipe views are looked up by
 * integer ids handed out from pipeCount in top/bottom pairs.
 */
package com.solmedex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FlappyActivity extends AppCompatActivity {
	
	/**
	 * One Timer runs every task on a single background thread; each task only posts work to the UI
	 * thread, so all view changes happen on the main thread.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear1;
	private TextView dead;
	private LinearLayout bkgd;
	private ImageView imageview1;
	private TextView textview1;
	private LinearLayout play_screen;
	private LinearLayout touch;
	private ImageView bird;
	private com.google.android.gms.ads.AdView adview1;
	
	private TimerTask moving;
	private TimerTask deltaTime;
	private MediaPlayer mediaPlayer;
	private SharedPreferences preferences;
	private SoundPool effects;
	
	private double pipeGap = 0;
	private double pipeHeight = 0;
	private double pipeWidth = 0;
	private double floor = 0;
	private double birdWidth = 0;
	private double birdHeight = 0;
	private double rightBound = 0;
	/**
	 * Right-side inset of the bird's hitbox, birdWidth minus 15, used with a 15 px left inset in
	 * the overlap test.
	 */
	private double action = 0;
	private double yCenter = 0;
	private boolean newGame = false;
	private double speed = 0;
	private double gravity = 0;
	private double sound = 0;
	private boolean playing = false;
	private double yVel = 0;
	private double jump = 0;
	private boolean isTouching = false;
	private double sound2 = 0;
	private double birdY = 0;
	private double birdRotation = 0;
	private boolean gameOver = false;
	/**
	 * Ticks left before the next pipe pair is spawned; refilled in _movePipes.
	 */
	private double pipeDelay = 0;
	private double pipeNum = 0;
	private double birdX = 0;
	private double pipeX = 0;
	private boolean passing = false;
	private double pipeY = 0;
	private double sound1 = 0;
	private double score = 0;
	private double sound3 = 0;
	/**
	 * Id of the bottom view that _resetPipes places together with the top pipe it is given.
	 */
	private double bottomPipeId = 0;
	
	/**
	 * Next view id to assign to a new pipe; it starts at 0 and rises by two for every pair
	 * created.
	 */
	private double pipeCount = 0;
	
	private double minY = 0;
	
	private double maxY = 0;
	
	private String point = "";
	
	/**
	 * Ids that _checkOffscreen found fully past the left edge; _addPipes reuses the first two and
	 * then clears the list.
	 */
	private ArrayList<Double> offscreen = new ArrayList<>();
	/**
	 * Ids of every pipe view created; its size bounds each loop that walks the pipes.
	 */
	private ArrayList<Double> pipes = new ArrayList<>();
	
	private Intent i = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.flappy);
		FirebaseApp.initializeApp(this);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		dead = (TextView) findViewById(R.id.dead);
		bkgd = (LinearLayout) findViewById(R.id.bkgd);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		textview1 = (TextView) findViewById(R.id.textview1);
		play_screen = (LinearLayout) findViewById(R.id.play_screen);
		touch = (LinearLayout) findViewById(R.id.touch);
		bird = (ImageView) findViewById(R.id.bird);
		adview1 = (com.google.android.gms.ads.AdView) findViewById(R.id.adview1);
		// Nothing in this class reads or writes these preferences.
		preferences = getSharedPreferences("f", Activity.MODE_PRIVATE);
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_gameState();
			}
		});
	}
	
	private void initializeLogic() {
		_create();
		adview1.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
		mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bbbbbbbb);
		mediaPlayer.setLooping(true);
		mediaPlayer.start();
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		
	}
	
	@Override
	public void onBackPressed() {
		// The looping music is paused before finishing; onDestroy ends the game loop and releases
		// the sounds.
		mediaPlayer.pause();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		playing = false;
		mediaPlayer.release();
		effects.release();
	}
	
	
	private void _create() {
		// Worked example at a 1600 px tall screen and density 2: pipeGap 400, pipeHeight about
		// 1066.7, pipeWidth about 213.3, floor 1520, birdWidth 160, birdHeight 120, action 145 and
		// yCenter 800.
		pipeGap = SketchwareUtil.getDisplayHeightPixels(getApplicationContext()) / 4;
		pipeHeight = SketchwareUtil.getDisplayHeightPixels(getApplicationContext()) / 1.5d;
		pipeWidth = pipeHeight / 5;
		floor = SketchwareUtil.getDisplayHeightPixels(getApplicationContext()) - SketchwareUtil.getDip(getApplicationContext(), 40);
		birdWidth = pipeGap / 2.5d;
		birdHeight = birdWidth * 0.75d;
		rightBound = SketchwareUtil.getDisplayWidthPixels(getApplicationContext());
		action = birdWidth - 15;
		yCenter = pipeGap * 2;
		newGame = true;
		speed = 4;
		gravity = 2;
		// Up to 10 streams play at once on the music stream. The play calls below use ids 1, 2 and
		// 3 for the point, flap and die samples loaded here in that order.
		effects = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		sound = effects.load(getApplicationContext(), R.raw.point, 1);
		sound = effects.load(getApplicationContext(), R.raw.flap, 1);
		sound = effects.load(getApplicationContext(), R.raw.die, 1);
		textview1.setTranslationX((float) ((rightBound + SketchwareUtil.getDip(getApplicationContext(), 58)) * -1));
		textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/default_font.ttf"), Typeface.NORMAL);
		dead.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/default_font.ttf"), Typeface.NORMAL);
		dead.setVisibility(View.INVISIBLE);
		dead.setTranslationY((float) (yCenter * -1));
		touch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch(motionEvent.getAction()) {
					// A held finger keeps isTouching true, so flaps repeat each time the cooldown ends.
					case MotionEvent.ACTION_DOWN:
					{
						isTouching = true;
						break;
					}
					case MotionEvent.ACTION_UP:
					{
						isTouching = false;
						break;
					}
					default:
					break;
				}
				// Returning true consumes the touch, so the later ACTION_UP reaches this listener
				// and clears isTouching.
				return true;
			}
		});
	}
	
	
	private void _gameState() {
		if (playing) {
			playing = false;
			imageview1.setImageResource(R.drawable.ic_play_circle_fill_white);
			dead.setText("PAUSED");
			dead.setVisibility(View.VISIBLE);
		}
		else {
			// newGame is set only at startup and after a death, so resuming from a pause keeps the
			// bird, pipes and score where they were.
			if (newGame) {
				newGame = false;
				_reStart();
			}
			playing = true;
			imageview1.setImageResource(R.drawable.ic_pause_white);
			dead.setVisibility(View.INVISIBLE);
			// Calling _updateGame once restarts the timer chain; pausing needs no cancel, because
			// _checkCollisions schedules another update only while playing is true.
			_updateGame();
		}
	}
	
	
	private void _updateGame() {
		_birdUpdate();
		_movePipes();
	}
	
	
	private void _birdUpdate() {
		birdY = bird.getY();
		// Gravity adds 2 per tick, and a flap then replaces the velocity with -17 instead of
		// adding to it. jump acts as an 8-tick cooldown, so a held finger flaps about every 8
		// ticks.
		yVel = yVel + gravity;
		if (jump > 0) {
			jump = jump - 1;
		}
		if (isTouching && jump < 1) {
			sound2 = effects.play(2, 1, 1, 1, 0, 1);
			jump = 8;
			yVel = -17;
		}
		birdY = birdY + yVel;
		bird.setY((float) birdY);
		// Maps velocity to an angle: -17 gives -76.5 and 20 gives 0. The result is converted to
		// radians, capped at 2π/3 and set back in degrees as the bird's tilt.
		birdRotation = (yVel + 20) / 20 * 90 - 90;
		birdRotation = birdRotation * Math.PI / 180;
		if (birdRotation > Math.PI * 2 / 3) {
			birdRotation = Math.PI * 2 / 3;
		}
		bird.setRotation((float) Math.toDegrees(birdRotation));
		// The bird gets 5 px of leeway at the floor: with floor 1520 and birdHeight 120 it dies
		// once birdY passes 1405.
		if (birdY + (birdHeight - 5) > floor) {
			gameOver = true;
		}
	}
	
	
	private void _movePipes() {
		pipeDelay = pipeDelay - 1;
		if (pipeDelay < 0) {
			// With birdWidth 160 and speed 4 this gives 160 ticks; at 4 px per tick, pairs spawn
			// roughly 640 px, four bird widths, apart.
			pipeDelay = birdWidth * 4 / speed;
			pipeNum = 0;
			_checkOffscreen();
		}
		else {
			moving = new TimerTask() {
				@Override
				public void run() {
					FlappyActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_movePipes2();
						}
					});
				}
			};
			_timer.schedule(moving, 5);
		}
	}
	
	
	private void _checkCollisions() {
		birdX = bird.getX();
		birdY = bird.getY();
		pipeNum = 0;
		for(int _repeat18 = 0; _repeat18 < pipes.size(); _repeat18++) {
			ImageView pipe = (ImageView) findViewById((int) pipeNum);
			pipeX = pipe.getX();
			// The two spans overlap when the pipe's left edge is left of birdX + birdWidth - 15
			// and its right edge is right of birdX + 15.
			if (pipeX < birdX + action && pipeX + pipeWidth > birdX + 15) {
				pipeY = pipe.getY();
				passing = true;
				// The top pipe is hit when the bird's top (plus 15) rises above the pipe's bottom
				// edge; the bottom pipe is hit when the bird's bottom (minus 15) drops below the
				// pipe's top edge.
				if (pipe.getTag().toString().equals("top")) {
					if (birdY + 15 < pipeY + pipeHeight) {
						gameOver = true;
					}
				}
				else {
					if (birdY - 15 + birdHeight > pipeY) {
						gameOver = true;
					}
				}
			}
			else {
				if (pipe.getTag().toString().equals("top")) {
					if (passing) {
						// A point is scored once the top pipe no longer overlaps while its right
						// edge still lies within the bird's width; clearing passing stops it from
						// counting again.
						if (birdX + birdWidth > pipeX + pipeWidth && pipeX + pipeWidth > birdX) {
							passing = false;
							sound1 = effects.play(1, 1, 1, 1, 0, 1);
							score = score + 1;
							textview1.setText(String.valueOf((long)(score)));
						}
					}
				}
			}
			pipeNum = pipeNum + 1;
		}
		deltaTime = new TimerTask() {
			@Override
			public void run() {
				FlappyActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On death the die sample plays, newGame makes the next play call
						// _reStart, and no further update is scheduled, so the loop stops here.
						if (gameOver) {
							sound3 = effects.play(3, 1, 1, 1, 0, 1);
							newGame = true;
							gameOver = false;
							playing = false;
							imageview1.setImageResource(R.drawable.ic_play_circle_fill_white);
							dead.setText("DEAD!");
							dead.setVisibility(View.VISIBLE);
						}
						else {
							if (playing) {
								_updateGame();
							}
						}
					}
				});
			}
		};
		_timer.schedule(deltaTime, 5);
	}
	
	
	private void _addPipes() {
		// With two offscreen ids available, the first is reused as the top pipe and the second
		// (kept in bottomPipeId) as the bottom pipe. Otherwise a new pair is created.
		if (offscreen.size() > 1) {
			moving = new TimerTask() {
				@Override
				public void run() {
					FlappyActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							final ImageView pipeN = (ImageView) findViewById(offscreen.get(0).intValue());
							bottomPipeId = offscreen.get(1);
							_resetPipes(pipeN);
							offscreen.clear();
						}
					});
				}
			};
			_timer.schedule(moving, 5);
		}
		else {
			final ImageView pipeN = new ImageView(FlappyActivity.this);
			// Ids come from pipeCount, and the tags top and btm are what _checkCollisions reads to
			// pick the hit test.
			pipeN.setId((int)pipeCount);
			pipeN.setTag("top");
			pipeN.setLayoutParams(new LinearLayout.LayoutParams((int)pipeWidth, (int)pipeHeight));
			pipeN.setImageResource(R.drawable.pipe_n);
			pipeN.setScaleType(ImageView.ScaleType.FIT_CENTER);
			play_screen.addView(pipeN);
			pipes.add(pipeCount);
			pipeCount = pipeCount + 1;
			final ImageView pipeS = new ImageView(FlappyActivity.this);
			pipeS.setId((int)pipeCount);
			pipeS.setTag("btm");
			pipeS.setLayoutParams(new LinearLayout.LayoutParams((int)pipeWidth, (int)pipeHeight));
			pipeS.setImageResource(R.drawable.pipe_s);
			pipeS.setScaleType(ImageView.ScaleType.FIT_CENTER);
			play_screen.addView(pipeS);
			bottomPipeId = pipeCount;
			pipes.add(pipeCount);
			pipeCount = pipeCount + 1;
			moving = new TimerTask() {
				@Override
				public void run() {
					FlappyActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_resetPipes(pipeN);
						}
					});
				}
			};
			_timer.schedule(moving, 5);
		}
	}
	
	
	private void _movePipes2() {
		for(int _repeat12 = 0; _repeat12 < pipes.size(); _repeat12++) {
			ImageView pipe = (ImageView) findViewById(_repeat12);
			// Every pipe moves speed pixels left per tick, 4 px with the values set in _create.
			pipe.setX((float) (pipe.getX() - speed));
		}
		_checkCollisions();
	}
	
	
	private void _resetPipes(final ImageView _pipeN) {
		// Picks the bottom edge of the top pipe. With pipeGap 400, birdHeight 120 and yCenter 800
		// the range is 280 to 920. The top pipe's bottom sits at pipeY and the bottom pipe's top
		// at pipeY + pipeGap, leaving a 400 px gap.
		pipeY = SketchwareUtil.getRandom((int)(pipeGap - birdHeight), (int)(yCenter + birdHeight));
		minY = pipeY - pipeHeight;
		// Both pipes start at rightBound, the screen width, so they enter from just past the right
		// edge.
		_pipeN.setX((float) rightBound);
		_pipeN.setY((float) minY);
		maxY = pipeY + pipeGap;
		final ImageView pipeS = (ImageView) findViewById((int) bottomPipeId);
		pipeS.setX(_pipeN.getX());
		pipeS.setY((float) maxY);
		// Placing a pair hands control back to the move/collision loop, keeping the tick chain
		// going.
		_movePipes2();
	}
	
	
	private void _checkOffscreen() {
		if (pipes.size() != 0) {
			pipeNum = 0;
			for(int _repeat13 = 0; _repeat13 < pipes.size(); _repeat13++) {
				ImageView pipe = (ImageView) findViewById((int) pipeNum);
				pipeX = pipe.getX() + pipeWidth;
				// A pipe counts as offscreen once its right edge is more than 50 px past the left
				// border.
				if (pipeX < -50) {
					offscreen.add(pipeNum);
				}
				pipeNum = pipeNum + 1;
			}
			deltaTime = new TimerTask() {
				@Override
				public void run() {
					FlappyActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_addPipes();
						}
					});
				}
			};
			_timer.schedule(deltaTime, 5);
		}
		else {
			// With no pipes yet there is nothing to scan, so _addPipes creates the first pair.
			deltaTime = new TimerTask() {
				@Override
				public void run() {
					FlappyActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_addPipes();
						}
					});
				}
			};
			_timer.schedule(deltaTime, 5);
		}
	}
	
	
	private void _reStart() {
		bird.getLayoutParams().width = (int)birdWidth;
		bird.getLayoutParams().height = (int)birdHeight;
		// requestLayout is needed for the new width and height to take effect.
		bird.requestLayout();
		bird.setX((float) pipeGap);
		// The bird starts at x = pipeGap with its bottom edge at yCenter.
		bird.setY((float) (yCenter - birdHeight));
		for(int _repeat42 = 0; _repeat42 < pipes.size(); _repeat42++) {
			ImageView pipe = (ImageView) findViewById(_repeat42);
			// Moves old pipes to a right edge of -58, past the -50 limit in _checkOffscreen, so
			// they can be reused for new pairs.
			pipe.setX((float) -pipeWidth - 58);
		}
		score = 0;
		yVel = 0;
		jump = 0;
		dead.setVisibility(View.INVISIBLE);
		textview1.setText(String.valueOf((long)(score)));
		bird.setRotation(0);
	}
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		// Returns the x taken from getLocationInWindow, measured from the window's corner.
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// Inclusive on both ends: 1 and 6 give 1 to 6.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx)) {
				_result.add((double)_arr.keyAt(_iIdx));
			}
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input) {
		// 40 at a display density of 2.0 gives 80.0 pixels.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
}
