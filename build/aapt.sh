#!/usr/bin/env bash
# Compiles res/ with the AARs' res/ into R.java and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
build="${1:-target}"
aar="$build/aar"
out="$build/generated-sources/r"
mkdir -p "$out" "$build/aapt"
# Maven copies each AAR; its classes.jar, res/ and manifest are unpacked beside it.
for f in "$aar"/*.aar; do
  d="${f%.aar}"
  [ -d "$d" ] || unzip -qq -o "$f" 'classes.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
done
res=()
for lib in appcompat-v7 cardview-v7 coordinatorlayout design recyclerview-v7 support-compat transition shimmer circleindicator; do
  res+=(-S "$aar/$lib/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  --extra-packages com.cytalia.customexitdialog:android.support.v7.appcompat:android.support.v7.cardview:android.support.coordinatorlayout:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.transition:com.facebook.shimmer:me.relex.circleindicator \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out" -F "$build/aapt/resources.ap_"
